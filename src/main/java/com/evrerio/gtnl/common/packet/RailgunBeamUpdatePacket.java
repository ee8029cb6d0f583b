/*
 * Server-to-client beam state for one shooter: stop, hold or move, with a range for the last two.
 * Instances come from the stop, hold and move factories, since the full constructor is private.
 * The wire layout is shooter id, state byte, ehv flag, then a float range only when the state is
 * not STOP, so read and write must agree on skipping it. Only packets that pass the checks in read
 * reach RailgunBeamRenderer.submit.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.railgun.RailgunBeamRenderer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public class RailgunBeamUpdatePacket extends ClientboundPacket {

    /**
     * A received range above this makes the client drop the packet, even though hold and move
     * accept any double.
     */
    private static final double BEAM_RANGE_LIMIT = 512.0;
    public static final byte STATE_STOP = 0;
    public static final byte STATE_HOLD = 1;
    public static final byte STATE_MOVE = 2;

    public int shooterId;
    public byte state;
    public boolean ehv;
    public float range;
    private boolean valid;

    public RailgunBeamUpdatePacket() {}

    private RailgunBeamUpdatePacket(int shooterId, byte state, boolean ehv, float range) {
        this.shooterId = shooterId;
        this.state = state;
        this.ehv = ehv;
        this.range = range;
    }

    public static RailgunBeamUpdatePacket stop(int shooterId) {
        // STOP has no range on the wire, and ehv is always sent as false.
        return new RailgunBeamUpdatePacket(shooterId, STATE_STOP, false, 0.0F);
    }

    public static RailgunBeamUpdatePacket hold(int shooterId, double range, boolean ehv) {
        // The range is narrowed to float for the wire. For example, 600.0 is sent as is but
        // rejected on arrival by BEAM_RANGE_LIMIT.
        return new RailgunBeamUpdatePacket(shooterId, STATE_HOLD, ehv, (float) range);
    }

    public static RailgunBeamUpdatePacket move(int shooterId, double range, boolean ehv) {
        return new RailgunBeamUpdatePacket(shooterId, STATE_MOVE, ehv, (float) range);
    }

    @Override
    protected void read(ByteBuf buffer) {
        try {
            shooterId = buffer.readInt();
            state = buffer.readByte();
            ehv = buffer.readBoolean();
            // A state byte outside 0..2 ends reading at once and leaves the packet invalid.
            valid = state >= STATE_STOP && state <= STATE_MOVE;
            // For STOP, valid is already true here, and no range follows in the buffer.
            if (!valid || state == STATE_STOP) {
                return;
            }
            range = buffer.readFloat();
            // The range must be finite and in (0, 512]. A value of 0, a negative value, NaN or
            // infinity all make the packet invalid.
            valid = Float.isFinite(range) && range > 0.0F && range <= BEAM_RANGE_LIMIT;
        } catch (RuntimeException ignored) {
            valid = false;
        }
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeInt(shooterId);
        buffer.writeByte(state);
        buffer.writeBoolean(ehv);
        if (state == STATE_STOP) {
            return;
        }
        buffer.writeFloat(range);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft minecraft) {
        if (valid) {
            RailgunBeamRenderer.submit(this);
        }
    }
}
