/*
 * An unchecked exception type with no fields or constructors of its own.
 */
package com.jalsavan.analytics.agent;

public class TransformedException extends RuntimeException {
}
