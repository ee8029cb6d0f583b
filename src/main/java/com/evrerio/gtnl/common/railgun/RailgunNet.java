/*
 * Carries railgun beam paths to clients. path turns resolved hits into start/end point pairs,
 * writePath and readPath move those points through a packet buffer, and sendAround broadcasts a
 * packet within FX_RANGE of the source entity.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnllib.network.ClientboundPacket;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.equipment.EquipmentNet;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.entity.Entity;

public class RailgunNet {

    public static final int MAX_PATH = 256;
    private static final double FX_RANGE = 256.0D;
    private static final int POINT_BYTES = 24;

    public static void sendAround(Entity source, ClientboundPacket packet) {
        EquipmentNet.sendAround(source, packet, FX_RANGE);
    }

    // Points are written as start/end pairs, so the count is kept even
    public static void writePath(ByteBuf buffer, List<Vec3d> path) {
        // Seven points become six, and three hundred become 256.
        int count = Math.min(MAX_PATH, path.size()) & ~1;
        buffer.writeShort(count);
        for (int i = 0; i < count; i++) {
            path.get(i)
                .write(buffer);
        }
    }

    public static List<Vec3d> readPath(ByteBuf buffer) {
        int count = buffer.readUnsignedShort();
        // The count is rejected before allocating if it has too many points, is odd, or needs more
        // full points than there are bytes left.
        if (count > MAX_PATH || (count & 1) != 0 || count * POINT_BYTES > buffer.readableBytes())
            throw new IllegalArgumentException("Invalid railgun path length");

        List<Vec3d> path = new ObjectArrayList<>(count);
        for (int i = 0; i < count; i++) {
            path.add(Vec3d.read(buffer));
        }
        return path;
    }

    public static List<Vec3d> path(Vec3d origin, List<RailgunChainResolver.Hit> hits) {
        List<Vec3d> path = new ObjectArrayList<>();
        Vec3d previous = origin;

        for (RailgunChainResolver.Hit hit : hits) {
            // Other hit kinds add nothing and leave the previous point unchanged.
            if (hit.kind() != RailgunChainResolver.Kind.PRIMARY && hit.kind() != RailgunChainResolver.Kind.CHAIN)
                continue;

            Vec3d current = Vec3d.center(hit.target());
            if (hit.chainStartAt() != null) previous = hit.chainStartAt();
            // Only CHAIN hits draw a segment, while a PRIMARY hit just becomes the next start, so
            // origin, PRIMARY A, CHAIN B gives [A, B]. The size stays even, so the cap stops at
            // exactly 256.
            if (hit.kind() == RailgunChainResolver.Kind.CHAIN && path.size() < MAX_PATH) {
                path.add(previous);
                path.add(current);
            }

            previous = current;
        }

        return path;
    }
}
