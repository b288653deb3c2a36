package com.valrerex.analitics.bean;

/** Marks the records that FormatJson combines into the payload. */
public interface JsonBean {
}
