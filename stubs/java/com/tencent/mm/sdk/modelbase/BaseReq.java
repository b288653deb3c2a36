/*
 * Plain stand-in for the WeChat open SDK (sign-in, share and pay through the WeChat client, which
 * is not here): the base of every request the app hands to WeChat. toString lists the request's
 * public fields (a bitmap as its size, bytes as their count), so a recorded request can be read.
 */
package com.tencent.mm.sdk.modelbase;

import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	@Override
	public String toString() {
		return describe(this);
	}

	private static String describe(Object o) {
		if (o instanceof Bitmap) {
			return ((Bitmap) o).getWidth() + "x" + ((Bitmap) o).getHeight();
		}
		if (o instanceof byte[]) {
			return ((byte[]) o).length + " bytes";
		}
		if (o == null || !o.getClass().getName().startsWith("com.tencent.mm.sdk.")) {
			return String.valueOf(o);
		}
		String name = o.getClass().getName();
		StringBuilder sb = new StringBuilder(name.substring(name.lastIndexOf('.') + 1)).append('{');
		for (Field f : o.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				try {
					sb.append(f.getName()).append('=').append(describe(f.get(o))).append(' ');
				} catch (IllegalAccessException e) {
					// public fields only
				}
			}
		}
		return sb.toString().trim() + "}";
	}
}
