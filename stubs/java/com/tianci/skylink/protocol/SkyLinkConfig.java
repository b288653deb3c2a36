/*
 * Replacement for the SkyLink protocol's settings type (not on Maven Central): CmccMap only holds
 * a field of this type and never uses it, so it is empty.
 */
package com.tianci.skylink.protocol;

public class SkyLinkConfig {
}
