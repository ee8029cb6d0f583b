// Stand-in for Minecraft 1.7.10's DynamicTexture: only what this mod calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
