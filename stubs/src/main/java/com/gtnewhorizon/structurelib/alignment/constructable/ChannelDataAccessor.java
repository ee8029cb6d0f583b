// Stand-in for StructureLib's ChannelDataAccessor: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.constructable;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class ChannelDataAccessor {

    private static final String CHANNELS = "channels";

    public static void setChannelData(ItemStack trigger, String channel, int data) {
        NBTTagCompound tag = trigger.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            trigger.func_77982_d(tag);
        }
        NBTTagCompound channels;
        if (tag.func_74764_b(CHANNELS)) {
            channels = tag.func_74775_l(CHANNELS);
        } else {
            channels = new NBTTagCompound();
            tag.func_74782_a(CHANNELS, channels);
        }
        channels.func_74768_a(channel, data);
    }
}
