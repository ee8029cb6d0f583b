// Stand-in for Minecraft 1.7.10's RenderItem: only what this mod calls.
package net.minecraft.client.renderer.entity;

public class RenderItem {
}
