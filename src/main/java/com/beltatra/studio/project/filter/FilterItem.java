/*
 * One immutable filter entry read from a JSON object: an id, a display name, an icon resource name
 * and four float settings, with the short keys "fore" and "back" filling foreground and
 * background.
 */
package com.beltatra.studio.project.filter;

import com.beltatra.presto.util.JsonObject;

public class FilterItem
{
	public final String 	filterId;
	public final String 	displayName;
	public final String 	iconName;
	public final float 		opacity;
	public final float 		foreground;
	public final float 		background;
	public final float 		blur;

	public FilterItem(JsonObject json)
	{
		filterId 	= json.getString("id");
		displayName = json.getString("name");
		iconName 	= json.getString("icon");
		opacity 	= json.getFloat("opacity");
		foreground 	= json.getFloat("fore");
		background 	= json.getFloat("back");
		blur 		= json.getFloat("blur");
	}
}
