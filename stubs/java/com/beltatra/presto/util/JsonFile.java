// Stand-in for the Presto framework's JSON asset loader.
package com.beltatra.presto.util;

import com.beltatra.presto.Presto;

import java.io.InputStream;

public class JsonFile
{
	public static JsonObject load(String assetName)
	{
		try (InputStream in = Presto.context().getAssets().open(assetName))
		{
			return JsonObject.parse(new String(in.readAllBytes(), "UTF-8"));
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot load " + assetName, e);
		}
	}
}
