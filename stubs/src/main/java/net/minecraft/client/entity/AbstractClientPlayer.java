// Stand-in for Minecraft 1.7.10's AbstractClientPlayer: only what this mod calls.
package net.minecraft.client.entity;

import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {

    private static final ResourceLocation field_110314_b = new ResourceLocation("textures/entity/steve.png");

    private ResourceLocation locationSkin = field_110314_b;
    private ResourceLocation locationCape;

    public AbstractClientPlayer(World world, String name) {
        super(world, name);
    }

    public ResourceLocation func_110306_p() {
        return locationSkin;
    }

    public boolean func_152122_n() {
        return locationCape != null;
    }

    /** The skin manager's answer: the player's skin or cape texture has loaded. */
    public void func_152121_a(MinecraftProfileTexture.Type type, ResourceLocation location) {
        if (type == MinecraftProfileTexture.Type.CAPE) locationCape = location;
        else locationSkin = location;
    }
}
