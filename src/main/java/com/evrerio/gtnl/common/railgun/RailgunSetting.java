/*
 * Reads and writes per-item on/off flags stored under a Settings compound in the railgun's data
 * root, falling back to each constant's default when a flag is unset. active additionally requires
 * availability, which for some constants depends on the config or on an installed EHV beam module.
 */
package com.evrerio.gtnl.common.railgun;

import com.evrerio.gtnl.config.ItemConfig;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** Railgun settings stored in a dedicated NBT compound. */
public enum RailgunSetting {

    /**
     * Availability predicates run at each call, so config changes take effect without rewriting
     * the NBT.
     */
    TERRAIN("terrain", false, stack -> ItemConfig.railgun.enableTerrain),
    PVP("pvp", false, stack -> ItemConfig.railgun.enablePlayerDamage),
    SPLASH("splash", true, null),
    CHAIN("chain", true, null),
    EHV_BEAM("ehvBeam", false, stack -> RailgunData.modules(stack)
        .count(RailgunModule.EHV_BEAM) > 0);

    private static final String TAG = "Settings";

    public final String key;
    public final boolean fallback;
    private final Predicate<ItemStack> available;

    RailgunSetting(String key, boolean fallback, Predicate<ItemStack> available) {
        this.key = key;
        this.fallback = fallback;
        this.available = available;
    }

    public boolean on(ItemStack stack) {
        NBTTagCompound root = RailgunData.root(stack);
        // Type 10 is an NBT compound; a missing or differently typed Settings entry yields the
        // default.
        if (!root.func_150297_b(TAG, 10)) return fallback;
        NBTTagCompound tag = root.func_74775_l(TAG);
        return tag.func_74764_b(key) ? tag.func_74767_n(key) : fallback;
    }

    /**
     * A null predicate, as SPLASH and CHAIN have, means the setting is always available.
     */
    public boolean available(ItemStack stack) {
        return available == null || available.test(stack);
    }

    public boolean active(ItemStack stack) {
        return on(stack) && available(stack);
    }

    /**
     * Uses the write root and creates Settings when it is absent or not a compound, replacing any
     * other tag stored under that name.
     */
    public void set(ItemStack stack, boolean value) {
        NBTTagCompound root = RailgunData.rootForWrite(stack);
        if (!root.func_150297_b(TAG, 10)) root.func_74782_a(TAG, new NBTTagCompound());
        root.func_74775_l(TAG)
            .func_74757_a(key, value);
    }
}
