// Stand-in for the gtnllib library's Vec3d: only what this mod calls.
package com.gtnllib.utils;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.util.ForgeDirection;

public record Vec3d(double x, double y, double z) {

    public static final Vec3d ZERO = new Vec3d(0, 0, 0);

    public static Vec3d of(Vec3 vec) {
        return new Vec3d(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    public static Vec3d of(ForgeDirection direction) {
        return new Vec3d(direction.offsetX, direction.offsetY, direction.offsetZ);
    }

    public static Vec3d pos(Entity entity) {
        return new Vec3d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
    }

    public static Vec3d center(Entity entity) {
        AxisAlignedBB box = entity.field_70121_D;
        return new Vec3d(
            (box.field_72340_a + box.field_72336_d) / 2,
            (box.field_72338_b + box.field_72337_e) / 2,
            (box.field_72339_c + box.field_72334_f) / 2);
    }

    public static Vec3d interpolated(Entity entity, float partial) {
        return new Vec3d(
            entity.field_70169_q + (entity.field_70165_t - entity.field_70169_q) * partial,
            entity.field_70167_r + (entity.field_70163_u - entity.field_70167_r) * partial,
            entity.field_70166_s + (entity.field_70161_v - entity.field_70166_s) * partial);
    }

    private static double eyeOffset(Entity entity) {
        return entity instanceof EntityPlayer ? 1.62 - entity.field_70129_M : entity.field_70131_O * 0.85;
    }

    public static Vec3d eye(Entity entity) {
        return pos(entity).add(0, eyeOffset(entity), 0);
    }

    public static Vec3d eye(Entity entity, float partial) {
        return interpolated(entity, partial).add(0, eyeOffset(entity), 0);
    }

    public static Vec3d look(Entity entity) {
        return direction(entity.field_70177_z, entity.field_70125_A);
    }

    public static Vec3d look(Entity entity, float partial) {
        return look(entity);
    }

    private static Vec3d direction(float yaw, float pitch) {
        double yawRad = Math.toRadians(-yaw) - Math.PI;
        double pitchRad = Math.toRadians(-pitch);
        double horizontal = -Math.cos(pitchRad);
        return new Vec3d(Math.sin(yawRad) * horizontal, Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
    }

    public static Vec3d rightOf(Vec3d direction) {
        Vec3d right = direction.cross(new Vec3d(0, 1, 0));
        if (right.length() < 1.0E-6) right = direction.cross(new Vec3d(0, 0, 1));
        if (right.length() < 1.0E-6) return new Vec3d(1, 0, 0);
        return right.normalize();
    }

    public static Vec3d read(ByteBuf buffer) {
        Vec3d vec = new Vec3d(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        if (!vec.finite()) throw new IllegalArgumentException("Non-finite vector " + vec);
        return vec;
    }

    public void write(ByteBuf buffer) {
        buffer.writeDouble(x);
        buffer.writeDouble(y);
        buffer.writeDouble(z);
    }

    public boolean finite() {
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
    }

    public Vec3d add(Vec3d other) {
        return new Vec3d(x + other.x, y + other.y, z + other.z);
    }

    public Vec3d add(double dx, double dy, double dz) {
        return new Vec3d(x + dx, y + dy, z + dz);
    }

    public Vec3d subtract(Vec3d other) {
        return new Vec3d(x - other.x, y - other.y, z - other.z);
    }

    public Vec3d scale(double factor) {
        return new Vec3d(x * factor, y * factor, z * factor);
    }

    public double dot(Vec3d other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public Vec3d cross(Vec3d other) {
        return new Vec3d(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public double length() {
        return Math.sqrt(dot(this));
    }

    public double distanceToSqr(Vec3d other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3d normalize() {
        double length = length();
        return length < 1.0E-4 ? ZERO : scale(1 / length);
    }

    public Vec3 toMc() {
        return Vec3.func_72443_a(x, y, z);
    }

    public AxisAlignedBB boxTo(Vec3d other, double padding) {
        return AxisAlignedBB.func_72330_a(
            Math.min(x, other.x) - padding,
            Math.min(y, other.y) - padding,
            Math.min(z, other.z) - padding,
            Math.max(x, other.x) + padding,
            Math.max(y, other.y) + padding,
            Math.max(z, other.z) + padding);
    }
}
