// Stand-in for Minecraft 1.7.10's BlockContainer: only what this mod calls.
package net.minecraft.block;

public class BlockContainer {
}
