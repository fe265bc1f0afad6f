// Stand-in for the maker's Presto framework (not available): the context and activity its classes work in.
package com.beltatra.presto;

import android.app.Activity;
import android.content.Context;

public class Presto
{
	private static Context context;
	private static Activity activity;

	public static void init(Context owner)
	{
		context = owner;
		if (owner instanceof Activity)
			activity = (Activity) owner;
	}

	public static Context context()
	{
		return context;
	}

	public static Activity activity()
	{
		return activity;
	}
}
