/*
 * A class file transformer that can also report whether it handles a given class.
 */
package com.jalsavan.analytics.agent;

import java.lang.instrument.ClassFileTransformer;

public interface IClassTransformer extends ClassFileTransformer {

	public boolean transforms(Class<?> clz);

}
