/*
 * Loads the filter catalogue from the "filters" array of Filters.json each time one is built, and
 * turns every entry into a FilterItem. File order is kept, so list positions match array indices.
 */
package com.beltatra.studio.project.filter;

import com.beltatra.presto.util.JsonArray;
import com.beltatra.presto.util.JsonFile;
import com.beltatra.presto.util.JsonObject;

public class FilterList
{
	private JsonArray<FilterItem>  filters;
	private JsonObject filtersById;

	public int getCount()
	{
		return this.filters.size();
	}

	public FilterItem getFilter(int index)
	{
		return this.filters.get(index);
	}

	public FilterList()
	{
		JsonArray<JsonObject> filtersData = (JsonFile.load("Filters.json").getArray("filters"));
		// Sized to the source array because every entry yields exactly one item.
		this.filters = new JsonArray<>(filtersData.size());
		this.filtersById = new JsonObject();

		for (JsonObject json : filtersData)
		{
			FilterItem filter = new FilterItem(json);
			this.filters.add(filter);
			this.filtersById.put(filter.filterId, filter);
		}
	}
}
