package com.zendarel.migu_demand.bean;

import java.io.Serializable;

/**
 * An entry of a play list; DemandUtil holds a list of them and fills none.
 */
public class list implements Serializable {
}
