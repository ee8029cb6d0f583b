/*
 * Holds a void miner's mutable state: EU/t, a warning translation key (empty means none), the
 * chosen dimension override and the dimension whose drop map is active. dimensionChangeVersion
 * counts switches between drop-map dimensions, so callers can tell that a drop map built earlier
 * is out of date. Only the two dimension strings are saved to NBT.
 */
package com.evrerio.gtnl.common.machine.voidminer;

import java.util.Objects;

import net.minecraft.nbt.NBTTagCompound;

public class VoidMinerState {

    /**
     * Sentinel for no override; hasOverride compares against it.
     */
    public static final String NO_OVERRIDE = "None";

    private long lEUt;
    private String warning = "";
    private int dimensionChangeVersion;
    private String activeDropMapDimension = "";
    private String lastDimensionOverride = NO_OVERRIDE;

    public long getEUt() {
        return lEUt;
    }

    public void setEUt(long euPerTick) {
        this.lEUt = euPerTick;
    }

    public String getWarning() {
        return warning;
    }

    public void clearWarning() {
        warning = "";
    }

    public void warn(String translationKey) {
        warning = Objects.requireNonNull(translationKey);
    }

    public int getDimensionChangeVersion() {
        return dimensionChangeVersion;
    }

    public String getActiveDropMapDimension() {
        return activeDropMapDimension;
    }

    public String getLastDimensionOverride() {
        return lastDimensionOverride;
    }

    public boolean hasOverride() {
        return !NO_OVERRIDE.equals(lastDimensionOverride);
    }

    public boolean isOverride(String dimensionKey) {
        return Objects.equals(dimensionKey, lastDimensionOverride);
    }

    public void setLastDimensionOverride(String dimensionKey) {
        // Null or "" become "None", so hasOverride is false in both cases.
        lastDimensionOverride = dimensionKey == null || dimensionKey.isEmpty() ? NO_OVERRIDE : dimensionKey;
    }

    public boolean switchDropMapDimension(String dimensionName) {
        // The first dimension set after empty is not a change: "" to "A" returns false with
        // version 0, "A" to "B" returns true with version 1, and "B" again returns false.
        boolean changed = !activeDropMapDimension.isEmpty() && !Objects.equals(activeDropMapDimension, dimensionName);
        activeDropMapDimension = dimensionName;
        if (changed) {
            dimensionChangeVersion++;
        }
        return changed;
    }

    public boolean clearDropMapDimension() {
        // The version is bumped only when a dimension was actually cleared.
        boolean hadDimension = !activeDropMapDimension.isEmpty();
        activeDropMapDimension = "";
        if (hadDimension) {
            dimensionChangeVersion++;
        }
        return hadDimension;
    }

    public void readDimensionFromNBT(NBTTagCompound aNBT) {
        // A missing key reads as an empty string, which the setter turns into "None"; loading
        // never changes the version counter.
        setLastDimensionOverride(aNBT.func_74779_i("mLastDimensionOverride"));
        activeDropMapDimension = aNBT.func_74779_i("vmTweak$activeDropMapDimension");
    }

    public void writeDimensionToNBT(NBTTagCompound aNBT) {
        aNBT.func_74778_a("mLastDimensionOverride", lastDimensionOverride);
        aNBT.func_74778_a("vmTweak$activeDropMapDimension", activeDropMapDimension);
    }
}
