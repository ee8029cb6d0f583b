// Stand-in for the gtnllib library's MetaTooltipUtils: only what this mod calls.
package com.gtnllib.utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.util.IIcon;

public final class MetaTooltipUtils {

    private MetaTooltipUtils() {}

    public static void appendTooltips(String[] tooltips, List<String> list) {
        if (tooltips != null) Collections.addAll(list, tooltips);
    }

    public static void appendTooltips(Map<Integer, String[]> tooltips, int meta, List<String> list) {
        appendTooltips(tooltips.get(meta), list);
    }

    public static void registerIcons(Iterable<Integer> metas, Map<Integer, IIcon> icons, IIconRegister register,
        String prefix) {
        for (int meta : metas) icons.put(meta, register.func_94245_a(prefix + meta));
    }

    public static IIcon getIcon(Map<Integer, IIcon> icons, int meta) {
        return icons.get(meta);
    }
}
