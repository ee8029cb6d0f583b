// Stand-in for Minecraft 1.7.10's TileEntity: only what this mod calls.
package net.minecraft.tileentity;

public class TileEntity {
}
