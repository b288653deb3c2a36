/*
 * Runs the SDK's timed work on the looper it is given, chosen by message code: 1 refreshes the
 * shared timestamp every second, 2 uploads on a 60-second cycle, 4 handles traffic and 5 adds
 * session traffic; other codes do nothing.
 */
package com.valrerex.analitics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valrerex.analitics.core.Logcat;
import com.valrerex.analitics.core.SessionTime;

final class AnalyticsMessageHandler extends Handler {
    AnalyticsMessageHandler(Looper paramLooper) {
        super(paramLooper);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // refresh the timestamp once per second
                MGAnalitics.timestamp = System.currentTimeMillis();
                MGAnalitics.handler.sendEmptyMessageDelayed(1, 1000L);

                break;
            case 2:
                // periodic upload, rescheduled every 60 s
                Logcat.loge("定时上报  60 s ");
                // Only one pending code 2 is kept, and it is queued before the upload so the cycle
                // survives an upload that throws.
                if (!MGAnalitics.handler.hasMessages(2)) {
                    MGAnalitics.handler.sendEmptyMessageDelayed(2, 60000L);
                }

                SessionTime.getInstance(MGAnalitics.context).sdkUploadJson();

                break;
            case 5:
                MGAnalitics.sessionTime.addSessionTraffic();
                break;
            case 4:
                // Failures here are caught so they do not reach the looper.
                try {

                    MGAnalitics.trafficHandle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
