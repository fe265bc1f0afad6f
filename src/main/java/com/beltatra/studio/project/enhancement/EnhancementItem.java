/*
 * Holds one enhancement option read from a JSON object: its code, display name and icon resource
 * name.
 */
package com.beltatra.studio.project.enhancement;

import com.beltatra.presto.util.JsonObject;

public class EnhancementItem {
    public final String name;
    public final String icon;
    public final String code;

    public EnhancementItem(JsonObject data) {
        code = data.getString("code");
        name = data.getString("name");
        icon = data.getString("icon");
    }


}
