/*
 * Sends a fireball's entity id and its field_70232_b, field_70233_c and field_70230_d values to
 * clients. Inside runInWorld, apply copies them back onto the EntityFireball with that id.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.gtnllib.utils.Vec3d;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.projectile.EntityFireball;

public class CelestweaveFireballPacket extends ClientboundPacket {

    private int entityId;
    private Vec3d acceleration;

    public CelestweaveFireballPacket() {}

    public CelestweaveFireballPacket(EntityFireball fireball) {
        this.entityId = fireball.func_145782_y();
        this.acceleration = new Vec3d(fireball.field_70232_b, fireball.field_70233_c, fireball.field_70230_d);
    }

    @Override
    protected void read(ByteBuf buffer) {
        this.entityId = buffer.readInt();
        // If Vec3d.read throws IllegalArgumentException, acceleration stays null and apply later
        // ignores the packet instead of failing the read.
        try {
            this.acceleration = Vec3d.read(buffer);
        } catch (IllegalArgumentException invalid) {
            this.acceleration = null;
        }
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeInt(entityId);
        acceleration.write(buffer);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        runInWorld(minecraft, () -> apply(minecraft.field_71441_e.func_73045_a(entityId)));
    }

    private void apply(Entity entity) {
        // Leaves the world untouched when acceleration failed to decode or when the id resolves to
        // nothing or to an entity that is not a fireball.
        if (acceleration == null || !(entity instanceof EntityFireball fireball)) return;
        fireball.field_70232_b = acceleration.x();
        fireball.field_70233_c = acceleration.y();
        fireball.field_70230_d = acceleration.z();
    }
}
