// Stand-in for Minecraft 1.7.10's AbstractClientPlayer: only what this mod calls.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {

    private static final ResourceLocation field_110314_b = new ResourceLocation("textures/entity/steve.png");

    private ResourceLocation locationSkin = field_110314_b;

    public AbstractClientPlayer(World world, String name) {
        super(world, name);
    }

    public ResourceLocation func_110306_p() {
        return locationSkin;
    }
}
