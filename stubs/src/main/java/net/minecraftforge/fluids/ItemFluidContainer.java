// Stand-in for Forge 1.7.10's ItemFluidContainer: only what this mod calls.
package net.minecraftforge.fluids;

public class ItemFluidContainer {
}
