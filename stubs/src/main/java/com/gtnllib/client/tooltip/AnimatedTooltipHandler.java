// Stand-in for the gtnllib library's AnimatedTooltipHandler: only what this mod calls.
package com.gtnllib.client.tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

public final class AnimatedTooltipHandler {

    private record Entry(ItemStack stack, Supplier<String> text) {}

    private static final List<Entry> TOOLTIPS = new ArrayList<>();

    private AnimatedTooltipHandler() {}

    public static void addItemTooltip(ItemStack stack, Supplier<String> text) {
        if (stack == null || text == null) return;
        if (TOOLTIPS.isEmpty()) MinecraftForge.EVENT_BUS.register(AnimatedTooltipHandler.class);
        TOOLTIPS.add(new Entry(stack, text));
    }

    /** A stack's tooltip ends with the current text of each line added for its item and damage. */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        for (Entry entry : TOOLTIPS) {
            if (entry.stack.func_77973_b() == event.itemStack.func_77973_b()
                && entry.stack.func_77960_j() == event.itemStack.func_77960_j()) event.toolTip.add(entry.text.get());
        }
    }
}
