// Stand-in for the gtnllib library's FxVisibility: only what this mod calls.
package com.gtnllib.client.fx.world;

import com.gtnllib.utils.Vec3d;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

public final class FxVisibility {

    private FxVisibility() {}

    private static EntityPlayer viewer() {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft == null ? null : minecraft.field_71439_g;
    }

    public static boolean isViewer(int entityId) {
        EntityPlayer viewer = viewer();
        return viewer != null && viewer.func_145782_y() == entityId;
    }

    public static boolean isViewer(Entity entity) {
        return entity != null && entity == viewer();
    }

    public static double distanceToViewer(Vec3d at) {
        EntityPlayer viewer = viewer();
        return viewer == null ? Double.POSITIVE_INFINITY : Math.sqrt(Vec3d.pos(viewer).distanceToSqr(at));
    }

    public static double distanceToViewer(Entity entity) {
        return distanceToViewer(Vec3d.pos(entity));
    }

    public static boolean allowed(boolean viewer, double distance, boolean showOthers, double maxDistance) {
        return viewer || showOthers && distance <= maxDistance;
    }
}
