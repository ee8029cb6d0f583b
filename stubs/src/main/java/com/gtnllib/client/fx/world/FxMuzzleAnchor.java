// Stand-in for the gtnllib library's FxMuzzleAnchor: only what this mod calls.
package com.gtnllib.client.fx.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.gtnllib.utils.Vec3d;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

public final class FxMuzzleAnchor {

    private static final Map<Integer, Vec3d> THIRD_PERSON = new ConcurrentHashMap<>();
    private static volatile Vec3d firstPerson;

    private FxMuzzleAnchor() {}

    public static void captureFirstPerson(Vec3d muzzle) {
        firstPerson = muzzle;
    }

    public static void capture(int entityId, Vec3d muzzle) {
        THIRD_PERSON.put(entityId, muzzle);
    }

    public static void clear() {
        THIRD_PERSON.clear();
        firstPerson = null;
    }

    private static boolean firstPersonView(int entityId) {
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft == null ? null : minecraft.field_71439_g;
        return player != null && player.func_145782_y() == entityId && minecraft.field_71474_y.field_74320_O == 0;
    }

    public static Vec3d muzzle(int entityId, float partialTicks) {
        if (firstPersonView(entityId) && firstPerson != null) return firstPerson;
        return THIRD_PERSON.get(entityId);
    }

    public static Vec3d muzzle(int entityId, Vec3d fallback, float partialTicks) {
        Vec3d anchor = muzzle(entityId, partialTicks);
        return anchor == null ? fallback : anchor;
    }

    public static Vec3d firstPersonAim(float partialTicks) {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft == null || minecraft.field_71439_g == null ? Vec3d.ZERO
            : Vec3d.look(minecraft.field_71439_g, partialTicks);
    }
}
