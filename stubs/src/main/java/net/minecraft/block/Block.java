// Stand-in for Minecraft 1.7.10's Block: only what this mod calls.
package net.minecraft.block;

public class Block {
}
