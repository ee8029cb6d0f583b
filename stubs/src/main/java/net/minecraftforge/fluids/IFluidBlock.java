// Stand-in for Forge 1.7.10's IFluidBlock: only what this mod calls.
package net.minecraftforge.fluids;

public class IFluidBlock {
}
