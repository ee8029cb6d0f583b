/*
 * Tells clients that a player's projection shield was hit, carrying the player id and the shield
 * power packed into one byte. The client looks up the player and passes the decoded power to
 * DraconicArmorProjectionHitEffectState.trigger inside runInWorld.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.common.item.items.bauble.DraconicArmorProjectionHitEffectState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class DraconicArmorProjectionHitEffectPacket extends ClientboundPacket {

    private int playerId;
    private byte shieldPowerByte;

    public DraconicArmorProjectionHitEffectPacket() {}

    public DraconicArmorProjectionHitEffectPacket(EntityPlayer player, float shieldPower) {
        this.playerId = player.func_145782_y();
        // Clamps power to 0..1, scales it by 127 and truncates: 0.5 becomes 63.5 and is sent as
        // 63.
        this.shieldPowerByte = (byte) (Math.clamp(shieldPower, 0.0f, 1.0f) * Byte.MAX_VALUE);
    }

    @Override
    protected void read(ByteBuf buf) {
        this.playerId = buf.readInt();
        this.shieldPowerByte = buf.readByte();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeInt(playerId);
        buf.writeByte(shieldPowerByte);
    }

    public float getShieldPower() {
        // Reverses the constructor's scaling: 63 gives about 0.496, and 127 gives exactly 1.
        return shieldPowerByte / (float) Byte.MAX_VALUE;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        runInWorld(minecraft, () -> handleOnClientThread(minecraft));
    }

    @SideOnly(Side.CLIENT)
    private void handleOnClientThread(Minecraft minecraft) {
        World world = minecraft.field_71441_e;
        // Returns without effect if no world is loaded or if the id does not resolve to a player
        // in it.
        if (world == null) return;
        Entity entity = world.func_73045_a(playerId);
        if (!(entity instanceof EntityPlayer player)) return;
        DraconicArmorProjectionHitEffectState.trigger(player, getShieldPower());
    }
}
