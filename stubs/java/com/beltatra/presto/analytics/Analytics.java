// Stand-in for the analytics service: each sent event is written to the log.
package com.beltatra.presto.analytics;

import android.util.Log;

import java.util.LinkedHashMap;

public class Analytics
{
	public static class Event extends LinkedHashMap<String, String>
	{
		private final String name;

		Event(String name)
		{
			this.name = name;
		}

		public void send()
		{
			Log.i("Analytics", this.name + " " + this);
		}
	}

	public static Event event(String name)
	{
		return new Event(name);
	}
}
