package com.evrerio.gtnl.common.wireless;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.Constants;

/** Carries the persisted wireless-link and frequency data of a tile entity. */
public interface IWirelessTileData {

    String KEY = "GTNLWirelessLinks";
    String FREQUENCY_KEY = "GTNLWirelessFrequency";
    String[] KEYS = { KEY, FREQUENCY_KEY };

    NBTTagCompound gtnl$wirelessData();

    boolean gtnl$hasWirelessData();

    boolean gtnl$hasFrequencyData();

    static NBTTagCompound of(TileEntity tile) {
        // Throws ClassCastException for a tile that does not implement this interface.
        return ((IWirelessTileData) tile).gtnl$wirelessData();
    }

    /** The wireless keys carried by a TE save, or {@code null} when it has none to carry. */
    static NBTTagCompound load(NBTTagCompound saved) {
        NBTTagCompound data = null;
        for (String key : KEYS) {
            // Only compound tags are carried; a key of another type is ignored.
            if (saved.func_150297_b(key, Constants.NBT.TAG_COMPOUND)) {
                if (data == null) data = new NBTTagCompound();
                data.func_74782_a(key, saved.func_74775_l(key)
                    .func_74737_b());
            }
        }
        // Null rather than an empty compound when none of the keys is present.
        return data;
    }

    /** Copies the wireless keys into a TE save, removing every key that was not carried. */
    static void save(NBTTagCompound data, NBTTagCompound out) {
        for (String key : KEYS) {
            if (data != null && data.func_150297_b(key, Constants.NBT.TAG_COMPOUND)) {
                out.func_74782_a(key, data.func_74775_l(key)
                    .func_74737_b());
            } else {
                // An uncarried key is removed from out, so null data clears every wireless key.
                out.func_82580_o(key);
            }
        }
    }

}
