// Stand-in for Minecraft 1.7.10's EntityTracker: every player in the world tracks every entity.
package net.minecraft.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.world.WorldServer;

public class EntityTracker {

    private final WorldServer field_72795_a;

    public EntityTracker(WorldServer world) {
        this.field_72795_a = world;
    }

    public void func_151247_a(Entity entity, Packet packet) {
        for (EntityPlayer player : field_72795_a.field_73010_i) {
            if (player != entity && player instanceof EntityPlayerMP mp && mp.field_71135_a != null) mp.field_71135_a.func_147359_a(packet);
        }
    }

    public void func_151248_b(Entity entity, Packet packet) {
        func_151247_a(entity, packet);
        if (entity instanceof EntityPlayerMP mp && mp.field_71135_a != null) mp.field_71135_a.func_147359_a(packet);
    }
}
