// Stand-in for ModularUI 2's JsonBuilder: only what this mod calls.
package com.cleanroommc.modularui.utils;

import com.google.gson.JsonObject;

public class JsonBuilder {

    private final JsonObject json = new JsonObject();

    public JsonBuilder add(String key, int value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonObject getJson() {
        return json;
    }
}
