package com.zendarel.migu_demand.listener;

import com.zendarel.migu_demand.bean.CommomRespons;

/**
 * Success and failure share result(), so check resulttype before using response.
 */
public interface VerifyTokenListener {
    /**
     * start request
     */
    void onStart();

    /**
     * get response result
     *
     * @param resulttype result or not
     * @param response   :CommomRespons object
     */
    void result(boolean resulttype, CommomRespons response);
}
