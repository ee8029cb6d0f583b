/*
 * Defines the adjustable settings of each Celestweave module and how they are stored in an item's
 * NBT. Each constant ties a module to an NBT key, a display format, a minimum, a maximum supplied
 * on demand and a fallback value. get reads through CelestweaveData.settings and returns the
 * fallback when the key is absent, while write goes through settingsForWrite. Both paths clamp
 * numeric values into min..max(), and toggles are handled as 1 or 0, so callers can treat every
 * setting as an int.
 */
package com.evrerio.gtnl.common.celestweave;

import com.evrerio.gtnl.config.ItemConfig;

import java.util.Locale;
import java.util.function.IntSupplier;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;

public enum CelestweaveModuleSetting {

    /**
     * Numeric entries pass the module, NBT key, format, minimum, a supplier for the maximum and
     * the fallback used when the key is missing; WALK_SPEED falls back to 2, the other multipliers
     * to 1.
     */
    FLIGHT_SPEED(CelestweaveModule.FLIGHT, "Speed", Format.MULTIPLIER, 1, () -> ItemConfig.celestweave.maxFlightLevel, 1),
    FLIGHT_VSPEED(CelestweaveModule.FLIGHT, "VSpeed", Format.MULTIPLIER, 1, () -> ItemConfig.celestweave.maxFlightLevel, 1),
    FLIGHT_LEVITATE(CelestweaveModule.FLIGHT, "Levitate", false),
    FLIGHT_INERTIA(CelestweaveModule.FLIGHT, "Inertia", false),

    WALK_SPEED(CelestweaveModule.WALK_ASSIST, "Speed", Format.MULTIPLIER, 1, () -> ItemConfig.celestweave.maxWalkLevel, 2),
    WALK_JUMP(CelestweaveModule.WALK_ASSIST, "Jump", Format.MULTIPLIER, 1, () -> ItemConfig.celestweave.maxWalkLevel, 1),
    WALK_STEP(CelestweaveModule.WALK_ASSIST, "Step", true),
    WALK_OMNI(CelestweaveModule.WALK_ASSIST, "Omni", true),

    /**
     * REACH_LEVEL is stored as 0 to 2 and shown by display as level 1 to 3.
     */
    REACH_LEVEL(CelestweaveModule.REACH, "Level", Format.LEVEL, 0, () -> 2, 0),

    REFLECT_PROJECTILE(CelestweaveModule.REFLECT, "Projectile", true),
    REFLECT_IGNITE(CelestweaveModule.REFLECT, "Ignite", true),
    REFLECT_BLIND(CelestweaveModule.REFLECT, "Blind", true),

    THAUMIC_RECHARGE(CelestweaveModule.THAUMIC, "Recharge", true),
    THAUMIC_INVENTORY(CelestweaveModule.THAUMIC, "Inventory", false),
    THAUMIC_CAPACITY(CelestweaveModule.THAUMIC, "Capacity", true),
    THAUMIC_WARP_SUPPRESSION(CelestweaveModule.THAUMIC, "WarpSuppression", true);

    public enum Format {
        TOGGLE,
        MULTIPLIER,
        LEVEL
    }

    public final CelestweaveModule module;
    public final String key;
    public final Format format;
    public final int min;
    public final int fallback;
    /**
     * Read on each max() call, so a config change affects later reads and writes without
     * rebuilding the enum.
     */
    private final IntSupplier limit;

    CelestweaveModuleSetting(CelestweaveModule module, String key, boolean fallback) {
        // Toggles use the range 0..1 so get and on can treat them as ints; the boolean fallback
        // becomes 1 or 0.
        this(module, key, Format.TOGGLE, 0, () -> 1, fallback ? 1 : 0);
    }

    CelestweaveModuleSetting(CelestweaveModule module, String key, Format format, int min,
        IntSupplier limit, int fallback) {
        this.module = module;
        this.key = key;
        this.format = format;
        this.min = min;
        this.limit = limit;
        this.fallback = fallback;
    }

    public boolean bool() {
        return format == Format.TOGGLE;
    }

    public int max() {
        return limit.getAsInt();
    }

    public int get(ItemStack stack) {
        NBTTagCompound settings = CelestweaveData.settings(stack, module);
        // 99 matches any numeric NBT tag type
        if (!settings.func_150297_b(key, 99)) {
            return fallback;
        }
        // Toggles read the stored boolean as 1 or 0; other formats clamp the stored int into
        // min..max(), so a value written under a higher limit reads back as the current max.
        return bool() ? (settings.func_74767_n(key) ? 1 : 0) : Math.max(min, Math.min(max(), settings.func_74762_e(key)));
    }

    public boolean on(ItemStack stack) {
        return get(stack) != 0;
    }

    /**
     * Toggles switch on at 0.5 or above; numbers are rounded, then clamped, e.g. REACH_LEVEL given
     * 2.6 rounds to 3 and stores 2.
     */
    void write(ItemStack stack, float value) {
        NBTTagCompound settings = CelestweaveData.settingsForWrite(stack, module);
        if (bool()) {
            settings.func_74757_a(key, value >= 0.5F);
        } else {
            settings.func_74768_a(key, Math.max(min, Math.min(max(), Math.round(value))));
        }
    }

    public String lang() {
        // Builds the translation key from the module id and the lower-cased key, so Speed becomes
        // the segment speed.
        return "item.gtnl.celestweave.setting." + module.id + "." + key.toLowerCase(Locale.ROOT);
    }

    public String display(int value) {
        // LEVEL values are shown one-based; every other format, toggles included, is passed raw to
        // the multiplier translation.
        return format == Format.LEVEL ? String.valueOf(value + 1)
            : StatCollector.func_74837_a("item.gtnl.celestweave.gui.multiplier", value);
    }
}
