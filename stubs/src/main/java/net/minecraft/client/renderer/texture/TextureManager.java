// Stand-in for Minecraft 1.7.10's TextureManager: only what this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** Keeps the textures bound so far (loaded on first bind) and the dynamic ones under their generated names; binding draws nothing. */
public class TextureManager {

    private final Map<ResourceLocation, ITextureObject> mapTextureObjects = new HashMap<>();
    private final Map<String, Integer> mapTextureCounters = new HashMap<>();

    public void func_110577_a(ResourceLocation location) {
        ITextureObject texture = mapTextureObjects.computeIfAbsent(location, SimpleTexture::new);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.func_110552_b());
    }

    public ITextureObject func_110581_b(ResourceLocation location) {
        return mapTextureObjects.get(location);
    }

    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        int count = mapTextureCounters.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation(String.format("dynamic/%s_%d", name, count));
        mapTextureObjects.put(location, texture);
        return location;
    }
}
