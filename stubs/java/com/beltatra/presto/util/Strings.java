// Stand-in for the Presto framework's string helpers.
package com.beltatra.presto.util;

import android.util.Base64;

import com.beltatra.presto.Presto;

public class Strings
{
	public static String fromResource(int resId)
	{
		return Presto.context().getString(resId);
	}

	public static String encodeBase64(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decodeBase64(String text)
	{
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
