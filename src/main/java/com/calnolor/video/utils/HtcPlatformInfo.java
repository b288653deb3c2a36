/*
 * Reports an HTC device only when model, manufacturer and brand all start with "htc" ignoring
 * case, logging the three lowercased values.
 */
package com.calnolor.video.utils;

import android.os.Build;

import com.calnolor.video.Util;

public class HtcPlatformInfo {
    //检查平台
    public static boolean checkHtcPlatform(){
        String model = Build.MODEL;  // 手机型号
        String manufacturer = Build.MANUFACTURER;    //手机制造商
        String brand = Build.BRAND;  //手机品牌
        Util.Trace("the model is=="+model.toLowerCase()+"== manufacturer is=="+manufacturer.toLowerCase()+"==brand is=="+brand.toLowerCase());
        if(model.toLowerCase().startsWith("htc") && manufacturer.toLowerCase().startsWith("htc") && brand.toLowerCase().startsWith("htc"))
        {
            return true;
        }else
        {
            return false;
        }
    }
}
