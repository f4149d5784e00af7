// Stand-in for Titanium's Log: writes to Android's log.
package org.appcelerator.kroll.common;

public class Log
{
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
