package com.evrerio.gtnl.common.wireless;

import com.gtnewhorizon.gtnhlib.item.ItemStackNBT;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** The in-world visualisation mode a card shows while it is held; mode 0 shows nothing. */
public class WirelessCardVisualisation {

    private static final String KEY = "visualMode";
    private static final String[] MODES = { "off", "links", "devices" };
    public static final int MODE_COUNT = MODES.length;

    /** Modes outside 0..MODE_COUNT-1 read as 0. */
    public static int mode(NBTTagCompound tag) {
        int mode = tag == null ? 0 : tag.func_74762_e(KEY);
        return mode < 0 || mode >= MODE_COUNT ? 0 : mode;
    }

    public static String modeKey(int mode) {
        return "gtnl.wireless.gui.visualisation." + MODES[mode < 0 || mode >= MODE_COUNT ? 0 : mode];
    }

    public static void cycle(ItemStack card, EntityPlayer player) {
        set(card, player, (mode(card.func_77978_p()) + 1) % MODE_COUNT);
    }

    public static void set(ItemStack card, EntityPlayer player, int mode) {
        if (mode < 0 || mode >= MODE_COUNT || mode == mode(card.func_77978_p())) return;
        NBTTagCompound tag = ItemStackNBT.get(card);
        if (mode == 0) tag.func_82580_o(KEY);
        else tag.func_74768_a(KEY, mode);
        WirelessCardInventory.sync(player, card);
    }

    public static void update(ItemStack card, EntityPlayerMP player, int slot) {
        if (mode(card.func_77978_p()) == 0) return;
        throw new UnsupportedOperationException("not yet joined");
    }
}
