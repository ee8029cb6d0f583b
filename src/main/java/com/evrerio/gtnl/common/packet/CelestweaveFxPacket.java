/*
 * Carries a visual effect of one Type at a position tied to an entity id, which clients pass to
 * CelestweaveClientEvents.onFx inside runInWorld. On the wire it is an int id, one byte holding
 * the Type ordinal, then a Vec3d.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.client.celestweave.CelestweaveClientEvents;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public class CelestweaveFxPacket extends ClientboundPacket {

    public enum Type {

        SHIELD_HIT,
        DASH,
        LAND,
        REFLECT,
        SAVE,
        LIGHTNING,
        SHIELD_AMBIENT;

        /**
         * Cached once so byOrdinal does not copy the values array on each lookup.
         */
        private static final Type[] VALUES = values();

        /**
         * Returns null instead of throwing for an ordinal outside the enum, including negatives
         * from the signed byte read, so unknown effects can be dropped.
         */
        public static Type byOrdinal(int ordinal) {
            return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : null;
        }
    }

    private int entityId;
    private Type type;
    private Vec3d position;

    public CelestweaveFxPacket() {}

    public CelestweaveFxPacket(int entityId, Type type, double x, double y, double z) {
        this.entityId = entityId;
        this.type = type;
        this.position = new Vec3d(x, y, z);
    }

    @Override
    protected void read(ByteBuf buffer) {
        this.entityId = buffer.readInt();
        this.type = Type.byOrdinal(buffer.readByte());
        try {
            this.position = Vec3d.read(buffer);
        } catch (IllegalArgumentException invalid) {
            this.position = null;
        }
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeInt(entityId);
        buffer.writeByte(type.ordinal());
        position.write(buffer);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        // Skips the effect when the type byte was out of range or the position failed to decode.
        // Coordinates are narrowed from double to float for onFx.
        if (type == null || position == null) return;
        runInWorld(
            minecraft,
            () -> CelestweaveClientEvents
                .onFx(entityId, type, (float) position.x(), (float) position.y(), (float) position.z()));
    }
}
