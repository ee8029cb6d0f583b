// Stand-in for Minecraft 1.7.10's IChatComponent: only what this mod calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public interface IChatComponent extends Iterable<IChatComponent> {

    IChatComponent func_150255_a(ChatStyle style);

    ChatStyle func_150256_b();

    String func_150261_e();

    String func_150260_c();

    String func_150254_d();

    class Serializer {

        public static String func_150696_a(IChatComponent component) {
            return toJson(component).toString();
        }

        public static IChatComponent func_150699_a(String json) {
            return fromJson(new com.google.gson.JsonParser().parse(json));
        }

        /**
         * Only text, translate, with and color are read; an array root throws and extra siblings
         * or other style keys are dropped, unlike the real serializer.
         */
        private static IChatComponent fromJson(JsonElement element) {
            if (element.isJsonPrimitive()) return new ChatComponentText(element.getAsString());
            JsonObject json = element.getAsJsonObject();
            IChatComponent component;
            if (json.has("translate")) {
                java.util.List<Object> args = new java.util.ArrayList<>();
                if (json.has("with")) {
                    for (JsonElement arg : json.getAsJsonArray("with")) {
                        args.add(arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg));
                    }
                }
                component = new ChatComponentTranslation(json.get("translate").getAsString(), args.toArray());
            } else {
                component = new ChatComponentText(json.has("text") ? json.get("text").getAsString() : "");
            }
            if (json.has("color")) {
                component.func_150256_b().func_150238_a(
                    EnumChatFormatting.valueOf(json.get("color").getAsString().toUpperCase(java.util.Locale.ROOT)));
            }
            return component;
        }

        /**
         * Only color is written among style fields and no extra siblings are emitted, unlike the
         * real serializer.
         */
        private static JsonElement toJson(IChatComponent component) {
            JsonObject json = new JsonObject();
            EnumChatFormatting color = component.func_150256_b().func_150215_a();
            if (color != null) json.addProperty("color", color.name().toLowerCase(java.util.Locale.ROOT));
            if (component instanceof ChatComponentTranslation translation) {
                json.addProperty("translate", translation.func_150268_i());
                Object[] args = translation.func_150271_j();
                if (args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : args) {
                        with.add(arg instanceof IChatComponent part ? toJson(part) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", component.func_150261_e());
            }
            return json;
        }
    }
}
