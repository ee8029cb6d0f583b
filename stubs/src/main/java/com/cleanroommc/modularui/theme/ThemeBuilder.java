// Stand-in for ModularUI 2's ThemeBuilder: only what this mod calls.
package com.cleanroommc.modularui.theme;

import com.cleanroommc.modularui.utils.JsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class ThemeBuilder<B extends ThemeBuilder<B>> {

    private final String id;
    private final JsonObject json = new JsonObject();
    private String parent = ThemeAPI.DEFAULT_ID;

    public ThemeBuilder(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getParent() {
        return parent;
    }

    @SuppressWarnings("unchecked")
    public B parent(String parent) {
        this.parent = parent;
        return (B) this;
    }

    public JsonObject getJson() {
        return json;
    }

    @SuppressWarnings("unchecked")
    public B mergeAdd(String key, JsonBuilder builder) {
        JsonObject target = json.has(key) && json.get(key).isJsonObject() ? json.getAsJsonObject(key) : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : builder.getJson().entrySet()) target.add(entry.getKey(), entry.getValue());
        json.add(key, target);
        return (B) this;
    }
}
