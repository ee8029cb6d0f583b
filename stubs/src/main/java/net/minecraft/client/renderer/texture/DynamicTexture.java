// Stand-in for Minecraft 1.7.10's DynamicTexture: only what this mod calls.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

/** Holds the pixel data and a texture id; nothing is uploaded. */
public class DynamicTexture implements ITextureObject {

    private static int nextGlTextureId = 1;

    private final int[] dynamicTextureData;
    private int glTextureId = -1;

    public DynamicTexture(BufferedImage image) {
        this(image.getWidth(), image.getHeight());
        image.getRGB(0, 0, image.getWidth(), image.getHeight(), dynamicTextureData, 0, image.getWidth());
    }

    public DynamicTexture(int width, int height) {
        this.dynamicTextureData = new int[width * height];
    }

    public int[] func_110565_c() {
        return dynamicTextureData;
    }

    public void func_110564_a() {}

    public int func_110552_b() {
        if (glTextureId == -1) {
            synchronized (DynamicTexture.class) {
                glTextureId = nextGlTextureId++;
            }
        }
        return glTextureId;
    }
}
