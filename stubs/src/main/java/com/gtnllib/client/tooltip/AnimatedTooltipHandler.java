// Stand-in for the gtnllib library's AnimatedTooltipHandler: only what this mod calls.
package com.gtnllib.client.tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.item.ItemStack;

public final class AnimatedTooltipHandler {

    private record Entry(ItemStack stack, Supplier<String> text) {}

    private static final List<Entry> TOOLTIPS = new ArrayList<>();

    private AnimatedTooltipHandler() {}

    public static void addItemTooltip(ItemStack stack, Supplier<String> text) {
        if (stack != null && text != null) TOOLTIPS.add(new Entry(stack, text));
    }
}
