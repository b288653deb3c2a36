/*
 * Part of the Baidu map SDK stand-in (see MapView): what an overlay is made from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
