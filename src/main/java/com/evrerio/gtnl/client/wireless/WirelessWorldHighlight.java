package com.evrerio.gtnl.client.wireless;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Blocks the card asked to highlight in the world, each shown for SHOW_MILLIS. */
@SideOnly(Side.CLIENT)
public class WirelessWorldHighlight {

    public static final long SHOW_MILLIS = 10_000L;

    private static final LongList POSITIONS = new LongArrayList();
    private static int dimension;
    private static long until;

    /** Replaces the highlight; entries of other dimensions than the player's are dropped. */
    public static void show(Minecraft client, NBTTagList targets) {
        POSITIONS.clear();
        if (client.field_71439_g == null) return;
        dimension = client.field_71439_g.field_71093_bK;
        for (int i = 0; i < targets.func_74745_c(); i++) {
            NBTTagCompound target = targets.func_150305_b(i);
            if (target.func_74762_e("dimension") != dimension) continue;
            POSITIONS.add(pack(target.func_74762_e("x"), target.func_74762_e("y"), target.func_74762_e("z")));
        }
        until = Minecraft.func_71386_F() + SHOW_MILLIS;
    }

    private static long pack(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) y & 0xFFFL) << 26 | (long) z & 0x3FFFFFFL;
    }
}
