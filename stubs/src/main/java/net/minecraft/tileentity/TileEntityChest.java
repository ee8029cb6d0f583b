// Stand-in for Minecraft 1.7.10's TileEntityChest: only what this mod calls.
package net.minecraft.tileentity;

public class TileEntityChest {
}
