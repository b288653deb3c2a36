/*
 * Runnable that runs the API key verification and logs its result in one line.
 */
package com.valrerex.analitics;

import com.valrerex.analitics.core.Logcat;

final class PlatformCheckLogTask implements Runnable {
    @Override
    public final void run() {
        Logcat.loge("----平台校验结果---->>" + MGAnalitics.verifyApiKey());

    }
}
