/*
 * A logging interface with verbose, debug, warning and error levels; the warning and error
 * overloads also accept a throwable.
 */
package com.jalsavan.analytics.agent.util;

public interface Log {

	void v(String msg);

	void d(String msg);

	void w(String msg);

	void w(String msg, Throwable thr);

	void e(String msg);

	void e(String msg, Throwable thr);

}
