/*
 * Three GLSL shader effects, beam, orb and charge, which share one vertex shader.
 */
package com.evrerio.gtnl.client.railgun;

import com.gtnllib.client.shader.ShaderEffect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.util.ResourceLocation;

@SideOnly(Side.CLIENT)
public class RailgunShaderEffect extends ShaderEffect {

    private static final String SHADER_ROOT = "shaders/railgun/";

    private static final ResourceLocation SHARED_VERTEX = new ResourceLocation(
        "sciencenotleisure",
        SHADER_ROOT + "effect.vert.glsl");

    public static final RailgunShaderEffect BEAM = new RailgunShaderEffect("beam");
    public static final RailgunShaderEffect ORB = new RailgunShaderEffect("orb");
    public static final RailgunShaderEffect CHARGE = new RailgunShaderEffect("charge");

    /**
     * The fragment shader path is built from the name, so "charge" loads
     * shaders/railgun/charge.frag.glsl in the sciencenotleisure namespace; with the constructor
     * private, only the three constants exist.
     */
    private RailgunShaderEffect(String name) {
        super(SHARED_VERTEX, new ResourceLocation("sciencenotleisure", SHADER_ROOT + name + ".frag.glsl"));
    }
}
