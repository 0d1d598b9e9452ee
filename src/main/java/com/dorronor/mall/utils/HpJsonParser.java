/*
 * Pulls the module list and the named lists out of a page answer. Both public methods go through
 * data(), so an answer that is malformed or has no object "data" gives null from parse and an
 * empty map from parseListItem. Each module keeps its settings as raw JSON, to be parsed into its
 * bean later.
 */
package com.dorronor.mall.utils;

import com.dorronor.mall.model.HpJsonWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a module page answer (client/index/index, client/index/micropage):
 * {"error": "0", "data": {"modules": [{"module": name, "element": {...}}, ...], "list": {"product": {...}, ...}}}.
 */
public class HpJsonParser {

    /**
     * The page's modules in order, or null when the answer holds no module list (an error answer).
     */
    public static List<HpJsonWrapper> parse(String json) {
        JsonObject data = data(json);
        // An empty array passes and gives an empty list, so null means only that the module list
        // is missing or broken.
        if (data == null || !data.has("modules") || !data.get("modules").isJsonArray()) {
            return null;
        }
        Gson gson = new Gson();
        List<HpJsonWrapper> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("modules")) {
            // Entries that are not objects are skipped: e.g. [{"module":"banner","element":{...}},
            // 5] gives one wrapper.
            if (e.isJsonObject()) {
                list.add(gson.fromJson(e, HpJsonWrapper.class));
            }
        }
        return list;
    }

    /**
     * The page's lists by name ("product", "waimai", "mall", "barrage"); empty when it has none.
     */
    public static Map<String, JsonElement> parseListItem(String json) {
        Map<String, JsonElement> map = new LinkedHashMap<>();
        JsonObject data = data(json);
        if (data != null && data.has("list") && data.get("list").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("list").entrySet()) {
                // JSON null values are dropped, so a caller's get returns null for an absent list
                // and a null one alike.
                if (!e.getValue().isJsonNull()) {
                    map.put(e.getKey(), e.getValue());
                }
            }
        }
        return map;
    }

    private static JsonObject data(String json) {
        try {
            // A null answer is turned into an empty text instead of being handed to the parser; a
            // malformed answer throws JsonParseException, which is caught below.
            JsonElement root = JsonParser.parseString(json == null ? "" : json);
            if (root.isJsonObject() && root.getAsJsonObject().has("data")
                    && root.getAsJsonObject().get("data").isJsonObject()) {
                return root.getAsJsonObject().getAsJsonObject("data");
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
