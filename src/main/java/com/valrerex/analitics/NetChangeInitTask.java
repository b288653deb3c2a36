/*
 * Runnable that runs the API key verification only when MGAnalitics reports the network as
 * available; otherwise it returns without doing anything.
 */
package com.valrerex.analitics;

import com.valrerex.analitics.core.Logcat;

final class NetChangeInitTask implements Runnable {

    final MGAnalitics.NetChangedReceiver receiver;

    NetChangeInitTask(MGAnalitics.NetChangedReceiver receiver){
        this.receiver=receiver;
    }

    @Override
    public final void run() {
        if (MGAnalitics.isNetworkAvailable()) {
            Logcat.loge("from receiver=============来到广播，进行初始化=============");
            MGAnalitics.verifyApiKey();
        }
    }
}
