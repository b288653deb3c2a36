package com.calnolor.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {
    @Test
    public void resources() {
        Application a = RuntimeEnvironment.getApplication();
        int id = a.getResources().getIdentifier("debug", "string", a.getPackageName());
        assertEquals("0", a.getString(id));
    }
}
