/*
 * Sends the pitch kick and charge tier for camera recoil as a float and a byte. read does no
 * checking; handleClient tests the bounds. It runs RailgunCameraShake.recoil only for a finite
 * pitch in 0..30 and a tier that does not map to RailgunChargeTier.NONE.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.railgun.RailgunCameraShake;
import com.evrerio.gtnl.common.railgun.RailgunChargeTier;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

/** Server -> client impulse for the camera recoil when a railgun fires. */
public class RailgunRecoilFxPacket extends ClientboundPacket {

    /**
     * The upper bound on an accepted pitchUp. For example, 30.0 is applied and 30.5 is ignored.
     */
    private static final float MAX_PITCH_UP = 30.0F;

    private float pitchUp;
    private byte tier;

    public RailgunRecoilFxPacket() {}

    public RailgunRecoilFxPacket(float pitchUp, int tier) {
        this.pitchUp = pitchUp;
        // The tier is narrowed to a byte, so only values in -128..127 arrive unchanged.
        this.tier = (byte) tier;
    }

    @Override
    protected void read(ByteBuf buffer) {
        pitchUp = buffer.readFloat();
        tier = buffer.readByte();
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeFloat(pitchUp);
        buffer.writeByte(tier);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft minecraft) {
        if (Float.isFinite(pitchUp) && pitchUp >= 0F && pitchUp <= MAX_PITCH_UP
                && RailgunChargeTier.byOrdinal(tier) != RailgunChargeTier.NONE) {
            runInWorld(minecraft, () -> RailgunCameraShake.recoil(pitchUp, tier));
        }
    }
}
