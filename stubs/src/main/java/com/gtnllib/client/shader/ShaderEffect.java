// Stand-in for the gtnllib library's ShaderEffect: only what this mod calls.
package com.gtnllib.client.shader;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/**
 * Records uniforms in a map only; begin returns false, end does nothing.
 */
public class ShaderEffect {

    private final ResourceLocation vertex;
    private final ResourceLocation fragment;
    private final Map<String, float[]> uniforms = new HashMap<>();

    protected ShaderEffect(ResourceLocation vertex, ResourceLocation fragment) {
        this.vertex = vertex;
        this.fragment = fragment;
    }

    public boolean begin() {
        return false;
    }

    public void end() {}

    public void uniform1f(String name, float x) {
        uniforms.put(name, new float[] { x });
    }

    public void uniform2f(String name, float x, float y) {
        uniforms.put(name, new float[] { x, y });
    }
}
