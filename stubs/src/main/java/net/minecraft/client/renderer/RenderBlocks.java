// Stand-in for Minecraft 1.7.10's RenderBlocks: only what this mod calls.
package net.minecraft.client.renderer;

public class RenderBlocks {
}
