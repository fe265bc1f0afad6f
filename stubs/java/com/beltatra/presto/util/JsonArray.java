// Stand-in for the Presto framework's JSON array.
package com.beltatra.presto.util;

import java.util.ArrayList;

public class JsonArray<E> extends ArrayList<E>
{
	public JsonArray()
	{
	}

	public JsonArray(int capacity)
	{
		super(capacity);
	}
}
