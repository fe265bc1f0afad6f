/*
 * An id and a display name read from one style entry of a design-match response.
 */
package com.beltatra.studio.project.design;

import com.beltatra.presto.util.JsonObject;

public class DesignStyle
{
	public final String id;
	public final String name;

	public DesignStyle(JsonObject json)
	{
		id 	 = json.getString("id");
		name = json.getString("name");
	}
}
