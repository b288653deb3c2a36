/*
 * A marker annotation type with no members.
 */
package com.jalsavan.analytics.agent;

public @interface Transformed {}
