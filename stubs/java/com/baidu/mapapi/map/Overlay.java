/*
 * Part of the Baidu map SDK stand-in (see MapView): something drawn on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
