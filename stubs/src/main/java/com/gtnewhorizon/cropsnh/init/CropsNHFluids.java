// Stand-in for CropsNH's CropsNHFluids: only what this mod calls.
package com.gtnewhorizon.cropsnh.init;

import net.minecraftforge.fluids.Fluid;

public final class CropsNHFluids {

    public static Fluid enrichedFertilizer = new Fluid("enrichedfertilizer");

    private CropsNHFluids() {}
}
