/*
 * Part of the Baidu map SDK stand-in (see MapView): a place of the base map that was tapped (the
 * stand-in draws no base map, so none is ever tapped).
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
