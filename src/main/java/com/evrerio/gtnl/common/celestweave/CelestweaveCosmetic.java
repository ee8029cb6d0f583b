/*
 * Holds one float per cosmetic option, indexed by the option's ordinal. No method changes the
 * array after construction: with() returns a changed copy. read() builds an instance from a
 * compound tag through each option's own reader, and write() turns it back into a tag. Integer
 * settings such as colour, strip style and the event mask are stored as floats and truncated by
 * getInt.
 */
package com.evrerio.gtnl.common.celestweave;

import java.util.Arrays;

import net.minecraft.nbt.NBTTagCompound;

/**
 * The piece's saved cosmetic settings, one value per {@link CelestweaveCosmeticOption}.
 */
public class CelestweaveCosmetic {

    /** Arc event bits, for {@link CelestweaveCosmeticOption#ARC_EVENTS}. */
    public static final int EVENT_HIT = 1;
    public static final int EVENT_DASH = 1 << 1;
    public static final int EVENT_LAND = 1 << 2;
    public static final int EVENT_REFLECT = 1 << 3;
    public static final int EVENT_WING = 1 << 4;
    public static final int EVENT_ANTENNA = 1 << 5;
    public static final int EVENT_LOW = 1 << 6;
    /**
     * The seven bits 1+2+4+8+16+32+64 give 127.
     */
    public static final int EVENT_ALL = EVENT_HIT | EVENT_DASH | EVENT_LAND | EVENT_REFLECT | EVENT_WING | EVENT_ANTENNA | EVENT_LOW;

    /** The colour a piece falls back to when none is chosen. */
    public static final int DEFAULT_COLOR = 0xFF3D9A;

    /**
     * Built from each option's fallback and returned by read for a null or empty tag.
     */
    public static final CelestweaveCosmetic DEFAULT = new CelestweaveCosmetic(defaults());

    private final float[] values;

    private CelestweaveCosmetic(float[] values) {
        this.values = values;
    }

    private static float[] defaults() {
        CelestweaveCosmeticOption[] options = CelestweaveCosmeticOption.values();
        float[] values = new float[options.length];
        // Indexing by ordinal ties array order to the enum's declaration order.
        for (CelestweaveCosmeticOption option : options) values[option.ordinal()] = option.fallback;
        return values;
    }

    public static CelestweaveCosmetic read(NBTTagCompound tag) {
        // A non-empty tag missing some keys still gets each option's fallback through option.read.
        if (tag == null || tag.func_82582_d()) return DEFAULT;
        float[] values = new float[CelestweaveCosmeticOption.values().length];
        for (CelestweaveCosmeticOption option : CelestweaveCosmeticOption.values()) {
            values[option.ordinal()] = option.read(tag);
        }
        return new CelestweaveCosmetic(values);
    }

    public NBTTagCompound write() {
        NBTTagCompound tag = new NBTTagCompound();
        for (CelestweaveCosmeticOption option : CelestweaveCosmeticOption.values()) {
            option.write(tag, values[option.ordinal()]);
        }
        return tag;
    }

    public float get(CelestweaveCosmeticOption option) {
        return values[option.ordinal()];
    }

    public int getInt(CelestweaveCosmeticOption option) {
        // The cast truncates, so 2.9 becomes 2. Colours stay exact because 0xFFFFFF is below 2^24,
        // the largest range of integers a float holds exactly.
        return (int) values[option.ordinal()];
    }

    /** A copy carrying one setting changed, clamped to that setting's range. */
    public CelestweaveCosmetic with(CelestweaveCosmeticOption option, float value) {
        float[] next = values.clone();
        // For example, ARC_FREQ given 5 is clamped to its max of 3.
        next[option.ordinal()] = option.clamp(value);
        return new CelestweaveCosmetic(next);
    }

    public CelestweaveStripStyle stripStyle() {
        // The stored value is an index into the style values, kept within 0 to count-1 by clamp
        // and read.
        return CelestweaveStripStyle.values()[getInt(CelestweaveCosmeticOption.STRIP_STYLE)];
    }

    public boolean event(int flag) {
        // For example, with ARC_EVENTS 5 (HIT|LAND), EVENT_LAND gives 4&5=4 (true) and EVENT_DASH
        // gives 2&5=0 (false).
        return (getInt(CelestweaveCosmeticOption.ARC_EVENTS) & flag) != 0;
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares stored settings, so separately built cosmetics with the same values
        // are equal, matching hashCode.
        return other instanceof CelestweaveCosmetic o && Arrays.equals(values, o.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

}
