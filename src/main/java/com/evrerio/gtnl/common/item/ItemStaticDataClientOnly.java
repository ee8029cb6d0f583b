package com.evrerio.gtnl.common.item;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Map;

import net.minecraft.util.IIcon;

/**
 * Icons of the meta items by meta, filled when the client registers item icons.
 */
public class ItemStaticDataClientOnly {

    public static final Map<Integer, IIcon> META_ITEM_01_ICONS = new Int2ObjectOpenHashMap<>();
}
