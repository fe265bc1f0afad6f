/*
 * Loads the items array of the bundled DesignLibrary.json once, when BeltatraApp starts, and hands
 * out the leading entries in file order.
 */
package com.beltatra.studio.project.design;

import com.beltatra.presto.util.JsonArray;
import com.beltatra.presto.util.JsonFile;
import com.beltatra.presto.util.JsonObject;

//
//	The design items that ship with the app.
//
public class DesignLibrary
{
	private final JsonArray<DesignItem> items = new JsonArray<>();

	public DesignLibrary()
	{
		JsonArray<JsonObject> itemsData = JsonFile.load("DesignLibrary.json").getArray("items");

		for (JsonObject json : itemsData)
			this.items.add(new DesignItem(json));
	}

	public JsonArray<DesignItem> getItems(int count)
	{
		JsonArray<DesignItem> result = new JsonArray<>();
		// Copies the first count items into a new array, so changing the result leaves the library
		// untouched. A count larger than the list gives every item, and a negative count throws
		// from subList.
		result.addAll(this.items.subList(0, Math.min(count, this.items.size())));
		return result;
	}
}
