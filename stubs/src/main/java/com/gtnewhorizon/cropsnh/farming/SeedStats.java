// Stand-in for CropsNH's SeedStats: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class SeedStats {

    public static final SeedStats DEFAULT_ANALYZED = new SeedStats(1, 1, 1, true);

    private final int growth, gain, resistance;
    private final boolean analyzed;

    public SeedStats(int growth, int gain, int resistance, boolean analyzed) {
        this.growth = growth;
        this.gain = gain;
        this.resistance = resistance;
        this.analyzed = analyzed;
    }

    public int getGrowth() {
        return growth;
    }

    public int getGain() {
        return gain;
    }

    public int getResistance() {
        return resistance;
    }

    public boolean isAnalyzed() {
        return analyzed;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound tag) {
        tag.func_74774_a("gr", (byte) growth);
        tag.func_74774_a("ga", (byte) gain);
        tag.func_74774_a("re", (byte) resistance);
        tag.func_74757_a("scan", analyzed);
        return tag;
    }

    public static SeedStats readFromNBT(NBTTagCompound tag) {
        if (tag == null) return null;
        return new SeedStats(
            tag.func_74771_c("gr"),
            tag.func_74771_c("ga"),
            tag.func_74771_c("re"),
            tag.func_74767_n("scan"));
    }

    public static SeedStats getStatsFromStack(ItemStack stack) {
        return stack == null ? null : readFromNBT(stack.func_77978_p());
    }
}
