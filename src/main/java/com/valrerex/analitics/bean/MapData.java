package com.valrerex.analitics.bean;

import java.util.HashMap;

/** The key/values of one event. */
public class MapData extends HashMap<String, String> implements JsonBean {
}
