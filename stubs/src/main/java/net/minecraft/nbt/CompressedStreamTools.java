// Stand-in for Minecraft 1.7.10's CompressedStreamTools: only what this mod calls.
package net.minecraft.nbt;

public class CompressedStreamTools {
}
