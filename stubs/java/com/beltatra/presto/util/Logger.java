// Stand-in for the Presto framework's logger, writing to the Android log.
package com.beltatra.presto.util;

import android.util.Log;

public class Logger
{
	private static final String TAG = "Beltatra";

	public static void logInfo(String message)
	{
		Log.i(TAG, message);
	}

	public static void logFailure(String message)
	{
		Log.w(TAG, message);
	}

	public static void logWarning(Exception e)
	{
		Log.w(TAG, e);
	}

	public static void logException(Exception e)
	{
		Log.e(TAG, "Exception", e);
	}

	public static void logError(String message, Exception e)
	{
		Log.e(TAG, message, e);
	}
}
