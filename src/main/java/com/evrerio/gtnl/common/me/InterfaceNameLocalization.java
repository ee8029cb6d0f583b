package com.evrerio.gtnl.common.me;

import com.google.gson.JsonParseException;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.StatCollector;

/** Readable names of ME interfaces from their raw (unlocalized) names and serialized suffixes. */
public class InterfaceNameLocalization {

    public static String localizeName(String raw, String suffixJson, ItemStack icon) {
        return localizeName(raw, suffixJson, icon, null);
    }

    /**
     * A translatable raw name (with or without ".name") is translated; otherwise the icon's display
     * name stands in, and the raw name itself when there is no icon.
     */
    public static String localizeName(String raw, String suffixJson, ItemStack icon, EnumChatFormatting suffixColor) {
        String name;
        if (raw != null && !raw.isEmpty() && StatCollector.func_94522_b(raw)) name = StatCollector.func_74838_a(raw);
        else if (raw != null && !raw.isEmpty() && StatCollector.func_94522_b(raw + ".name"))
            name = StatCollector.func_74838_a(raw + ".name");
        else if (icon != null) name = icon.func_82833_r();
        else name = raw == null ? "" : raw;
        return name + resolveSuffix(suffixJson, suffixColor);
    }

    /** The suffix as " text" in the given colour; empty for an absent or unreadable suffix. */
    public static String resolveSuffix(String suffixJson, EnumChatFormatting color) {
        if (suffixJson == null || suffixJson.isEmpty()) return "";
        String text;
        try {
            IChatComponent suffix = IChatComponent.Serializer.func_150699_a(suffixJson);
            text = suffix == null ? "" : suffix.func_150260_c();
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException invalid) {
            return "";
        }
        if (text.isEmpty()) return "";
        return color == null ? " " + text : " " + color + text + EnumChatFormatting.RESET;
    }
}
