// Stand-in for the Presto framework's JSON object, parsed and written with org.json.
package com.beltatra.presto.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class JsonObject extends HashMap<String, Object>
{
	public static JsonObject parse(String text) throws IOException
	{
		try
		{
			return (JsonObject) convert(new JSONObject(text));
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
	}

	private static Object convert(Object value) throws JSONException
	{
		if (value instanceof JSONObject)
		{
			JsonObject object = new JsonObject();
			for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();)
			{
				String key = keys.next();
				object.put(key, convert(((JSONObject) value).get(key)));
			}
			return object;
		}
		if (value instanceof JSONArray)
		{
			JsonArray<Object> array = new JsonArray<>();
			for (int i = 0; i < ((JSONArray) value).length(); i++)
				array.add(convert(((JSONArray) value).get(i)));
			return array;
		}
		return (value == JSONObject.NULL) ? null : value;
	}

	public String getString(String key)
	{
		Object value = get(key);
		return (value == null) ? null : value.toString();
	}

	public float getFloat(String key)
	{
		return ((Number) get(key)).floatValue();
	}

	public int getInt(String key, int fallback)
	{
		Object value = get(key);
		return (value instanceof Number) ? ((Number) value).intValue() : fallback;
	}

	@SuppressWarnings("unchecked")
	public <E> JsonArray<E> getArray(String key)
	{
		return (JsonArray<E>) get(key);
	}

	public void putFloat(String key, float value)
	{
		put(key, value);
	}

	public void putString(String key, String value)
	{
		put(key, value);
	}

	@Override
	public String toString()
	{
		return new JSONObject(this).toString();
	}
}
