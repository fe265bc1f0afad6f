/*
 * Built once in BeltatraApp from the enhancements array, in file order, so an index given to
 * getItem is the same index as in that array. getItem throws for any index outside 0 to getCount()
 * - 1.
 */
package com.beltatra.studio.project.enhancement;

import com.beltatra.presto.util.JsonArray;
import com.beltatra.presto.util.JsonFile;
import com.beltatra.presto.util.JsonObject;

/**
 * Every enhancement the app offers, read from Enhancements.json.
 */
public class EnhancementCollection {
    private final JsonArray<EnhancementItem> items = new JsonArray<>();

    public EnhancementCollection() {
        JsonArray<JsonObject> itemsData = JsonFile.load("Enhancements.json").getArray("enhancements");
        for (JsonObject data : itemsData) {
            items.add(new EnhancementItem(data));
        }
    }

    public int getCount() {
        return items.size();
    }

    public EnhancementItem getItem(int index) {
        return items.get(index);
    }
}
