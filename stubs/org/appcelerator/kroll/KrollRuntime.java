// Stand-in for Titanium's KrollRuntime: the JavaScript runtime that the application starts. It
// runs no JavaScript; it keeps the runtime that init was given.
package org.appcelerator.kroll;

import android.content.Context;

public class KrollRuntime
{
	private static KrollRuntime instance;

	/**
	 * Ignores context and starts nothing, unlike Titanium's init.
	 */
	public static void init(Context context, KrollRuntime runtime) {
		instance = runtime;
	}

	public static KrollRuntime getInstance() {
		return instance;
	}
}
