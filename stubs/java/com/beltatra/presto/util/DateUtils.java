// Stand-in for the Presto framework's date helpers.
package com.beltatra.presto.util;

public class DateUtils
{
	public static long timestamp()
	{
		return System.currentTimeMillis();
	}
}
