// Stand-in for ModularUI 2's JsonHelper: only what this mod calls.
package com.cleanroommc.modularui.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonHelper {

    public static int getColor(JsonObject json, int defaultValue, String... keys) {
        if (json == null) return defaultValue;
        for (String key : keys) {
            JsonElement element = json.get(key);
            if (element == null || !element.isJsonPrimitive()) continue;
            if (element.getAsJsonPrimitive().isNumber()) return element.getAsInt();
            String text = element.getAsString().trim();
            if (text.startsWith("#")) text = text.substring(1);
            else if (text.startsWith("0x")) text = text.substring(2);
            try {
                int color = (int) Long.parseLong(text, 16);
                return text.length() <= 6 ? 0xFF000000 | color : color;
            } catch (NumberFormatException ignored) {}
        }
        return defaultValue;
    }
}
