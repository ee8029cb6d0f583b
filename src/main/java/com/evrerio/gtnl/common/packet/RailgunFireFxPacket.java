/*
 * A server-to-client effect packet for a railgun shot: shooter id, start point, first hit, the
 * chain path, charge tier and impact radius. Points and the path use the Vec3d and RailgunNet
 * codecs, so read must take them in the order write produces them. A packet is valid only if
 * decoding succeeded, the tier maps to something other than RailgunChargeTier.NONE and the radius
 * is in range. Only then is RailgunClientFx.playFire run.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.client.railgun.RailgunClientFx;
import com.evrerio.gtnl.common.railgun.RailgunChargeTier;
import com.evrerio.gtnl.common.railgun.RailgunNet;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.client.Minecraft;

public class RailgunFireFxPacket extends ClientboundPacket {

    /**
     * The largest impact radius the client accepts; a larger value makes the packet invalid.
     */
    private static final float MAX_IMPACT_RADIUS = 32.0F;

    public int shooterId;
    public Vec3d from;
    public Vec3d firstHit;
    public List<Vec3d> chainPath;
    public byte tier;
    public float impactRadius;
    private boolean valid;

    public RailgunFireFxPacket() {}

    public RailgunFireFxPacket(int shooterId, Vec3d from, Vec3d firstHit, List<Vec3d> chainPath, int tier,
            float impactRadius) {
        this.shooterId = shooterId;
        this.from = from;
        this.firstHit = firstHit;
        this.chainPath = chainPath;
        // The tier is narrowed to a byte, so the int passed in must fit in -128..127 to arrive
        // unchanged.
        this.tier = (byte) tier;
        this.impactRadius = impactRadius;
    }

    @Override
    protected void read(ByteBuf buffer) {
        try {
            shooterId = buffer.readInt();
            from = Vec3d.read(buffer);
            firstHit = Vec3d.read(buffer);
            chainPath = RailgunNet.readPath(buffer);
            tier = buffer.readByte();
            impactRadius = buffer.readFloat();
            // The radius must be finite and within 0..32 inclusive. For example, 0 and 32 pass,
            // while 32.5 or NaN make the packet invalid.
            valid = RailgunChargeTier.byOrdinal(tier) != RailgunChargeTier.NONE
                    && Float.isFinite(impactRadius)
                    && impactRadius >= 0.0F
                    && impactRadius <= MAX_IMPACT_RADIUS;
        } catch (RuntimeException ignored) {
            valid = false;
        }
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeInt(shooterId);
        from.write(buffer);
        firstHit.write(buffer);
        RailgunNet.writePath(buffer, chainPath);
        buffer.writeByte(tier);
        buffer.writeFloat(impactRadius);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft minecraft) {
        if (valid) {
            runInWorld(minecraft, () -> RailgunClientFx.playFire(this));
        }
    }
}
