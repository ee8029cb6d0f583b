// Stand-in for Minecraft 1.7.10's MaterialLiquid: only what this mod calls.
package net.minecraft.block.material;

public class MaterialLiquid {
}
