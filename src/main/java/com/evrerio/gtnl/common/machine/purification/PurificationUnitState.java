/*
 * Holds a purification unit's runtime state: a configured maximum parallel, the parallel actually
 * in use, an accumulated EU cost, a wireless flag and an owner UUID. A caller sets the maximum,
 * then limitParallel caps an available count to it. Cost grows through addCost until resetCost.
 * Only the wireless flag and the two parallel values go to NBT; cost and owner are not written.
 */
package com.evrerio.gtnl.common.machine.purification;

import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;

public class PurificationUnitState {

    private long maxParallel = 1L;
    private long effectiveParallel = 1L;
    private BigInteger costingEU = BigInteger.ZERO;
    private boolean wirelessMode;
    private UUID ownerUUID;

    public long getMaxParallel() {
        return maxParallel;
    }

    public long getEffectiveParallel() {
        return effectiveParallel;
    }

    public BigInteger getCostingEU() {
        return costingEU;
    }

    public boolean isWirelessMode() {
        return wirelessMode;
    }

    public void setWirelessMode(boolean enabled) {
        this.wirelessMode = enabled;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void bindOwner(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setMaxParallel(long maxParallel) {
        // Never lets the maximum drop below 1, so 0 or -5 both become 1.
        this.maxParallel = Math.max(1L, maxParallel);
    }

    public long limitParallel(long available) {
        // With max 16 and 4 available this gives 4; with 0 available it gives 0, since there is no
        // lower clamp here.
        this.effectiveParallel = Math.min(maxParallel, available);
        return effectiveParallel;
    }

    public void resetParallel() {
        this.effectiveParallel = 1L;
    }

    public String getCostingEUText() {
        return NumberFormatUtil.formatNumber(costingEU);
    }

    public void resetCost() {
        this.costingEU = BigInteger.ZERO;
    }

    public void addCost(BigInteger cost) {
        this.costingEU = costingEU.add(cost);
    }

    public void readFromNBT(NBTTagCompound aNBT) {
        // Absent keys leave the current values untouched, so defaults survive loading older tags.
        if (aNBT.func_74764_b("wirelessMode")) {
            this.wirelessMode = aNBT.func_74767_n("wirelessMode");
        }

        if (aNBT.func_74764_b("configuredParallelLong")) {
            this.setMaxParallel(aNBT.func_74763_f("configuredParallelLong"));
        }

        if (aNBT.func_74764_b("effectiveParallelLong")) {
            // Unlike the maximum, the effective parallel is restored as stored and is not clamped.
            this.effectiveParallel = aNBT.func_74763_f("effectiveParallelLong");
        }
    }

    public void writeToNBT(NBTTagCompound aNBT) {
        aNBT.func_74757_a("wirelessMode", wirelessMode);
        aNBT.func_74772_a("configuredParallelLong", maxParallel);
        aNBT.func_74772_a("effectiveParallelLong", effectiveParallel);
    }
}
