// Stand-in for GT++'s GTPPFluids: only what this mod calls.
package gtPlusPlus.core.fluids;

import net.minecraftforge.fluids.Fluid;

public class GTPPFluids {

    // GT++ makes its fluids while it loads; the host counts GT++ as loaded.
    public static Fluid Pyrotheum = new Fluid("pyrotheum");
    public static Fluid RP1RocketFuel = new Fluid("rp1rocketfuel");
}
