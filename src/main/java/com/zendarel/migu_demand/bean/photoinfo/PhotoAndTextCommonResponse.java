package com.zendarel.migu_demand.bean.photoinfo;

import com.zendarel.migu_demand.bean.CommomRespons;

/**
 * Answer of a photo-and-text request: ret and msg.
 */
public class PhotoAndTextCommonResponse extends CommomRespons {
}
