package com.zendarel.migu_demand.bean.videoinfo;

import com.zendarel.migu_demand.bean.CommomRespons;

/**
 * Answer of deleting a user's videos or linking one to a user: ret and msg.
 */
public class DeleteMyVideoRespon extends CommomRespons {
}
