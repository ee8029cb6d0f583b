// Stand-in for Minecraft 1.7.10's SimpleTexture: a texture the texture manager loads from its location on first bind.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** Nothing is read or uploaded: it holds the GL name it is given. */
public class SimpleTexture implements ITextureObject {

    private int glTextureId = -1;

    public SimpleTexture(ResourceLocation location) {}

    public int func_110552_b() {
        if (glTextureId == -1) glTextureId = GL11.glGenTextures();
        return glTextureId;
    }
}
