// Stand-in for Minecraft 1.7.10's Blocks: only what this mod calls.
package net.minecraft.init;

public class Blocks {
}
