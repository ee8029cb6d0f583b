// Stand-in for Minecraft 1.7.10's SimpleTexture: a texture the texture manager loads from its location on first bind.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** Nothing is read or uploaded: it holds its location and the GL name it is given. */
public class SimpleTexture implements ITextureObject {

    protected final ResourceLocation field_110568_b;
    private int glTextureId = -1;

    public SimpleTexture(ResourceLocation location) {
        this.field_110568_b = location;
    }

    public int func_110552_b() {
        if (glTextureId == -1) glTextureId = GL11.glGenTextures();
        return glTextureId;
    }
}
