// Stand-in for GT++'s GTPPFluids: only what this mod calls.
package gtPlusPlus.core.fluids;

import net.minecraftforge.fluids.Fluid;

public class GTPPFluids {

    public static Fluid Pyrotheum;
    public static Fluid RP1RocketFuel;
}
