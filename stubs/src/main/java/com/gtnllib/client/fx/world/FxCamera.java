// Stand-in for the gtnllib library's FxCamera: only what this mod calls.
package com.gtnllib.client.fx.world;

import com.gtnllib.utils.Vec3d;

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

    public static boolean inView(Vec3d at, double reach) {
        return at.distanceToSqr(position) <= reach * reach;
    }
}
