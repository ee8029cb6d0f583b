/*
 * A server-to-client effect packet for a railgun beam that chains through a list of points. It
 * carries the shooter id, the origin and the path, encoded by the Vec3d and RailgunNet helpers,
 * plus the ehv flag. read marks the packet invalid if any of that decoding throws. handleClient
 * passes only valid packets to RailgunClientFx.playChain through runInWorld.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.client.railgun.RailgunClientFx;
import com.evrerio.gtnl.common.railgun.RailgunNet;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.client.Minecraft;

public class RailgunBeamChainFxPacket extends ClientboundPacket {

    public int shooterId;
    public Vec3d origin;
    public List<Vec3d> path;
    public boolean ehv;
    private boolean valid;

    public RailgunBeamChainFxPacket() {}

    public RailgunBeamChainFxPacket(int shooterId, Vec3d origin, List<Vec3d> path, boolean ehv) {
        this.shooterId = shooterId;
        this.origin = origin;
        this.path = path;
        this.ehv = ehv;
    }

    @Override
    protected void read(ByteBuf buffer) {
        try {
            shooterId = buffer.readInt();
            origin = Vec3d.read(buffer);
            path = RailgunNet.readPath(buffer);
            ehv = buffer.readBoolean();
            // valid is set only after the last field is read, so it is true only when every field,
            // including ehv, decoded without an exception.
            valid = true;
        } catch (RuntimeException ignored) {
            valid = false;
        }
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeInt(shooterId);
        origin.write(buffer);
        RailgunNet.writePath(buffer, path);
        buffer.writeBoolean(ehv);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft minecraft) {
        if (valid) {
            runInWorld(minecraft, () -> RailgunClientFx.playChain(this));
        }
    }
}
