// Stand-in for the gtnllib library's FxCamera: only what this mod calls.
package com.gtnllib.client.fx.world;

import com.gtnllib.utils.Vec3d;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderManager;

public final class FxCamera {

    private static volatile Vec3d position = Vec3d.ZERO;

    private FxCamera() {}

    public static void capture() {
        position = new Vec3d(RenderManager.field_78725_b, RenderManager.field_78726_c, RenderManager.field_78723_d);
    }

    public static Vec3d position() {
        return position;
    }

    /**
     * Whether a sphere of {@code reach} around {@code at} is in view: the host has no view frustum, so every direction is,
     * out to the far plane at the render distance (its chunks, 16 blocks each).
     */
    public static boolean inView(Vec3d at, double reach) {
        double far = Minecraft.func_71410_x().field_71474_y.field_151451_c * 16.0D + reach;
        return at.distanceToSqr(position) <= far * far;
    }
}
