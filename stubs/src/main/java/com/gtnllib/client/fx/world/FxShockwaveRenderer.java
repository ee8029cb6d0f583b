// Stand-in for the gtnllib library's FxShockwaveRenderer: only what this mod calls.
package com.gtnllib.client.fx.world;

import java.util.ArrayList;
import java.util.List;

import com.gtnllib.utils.Vec3d;

public final class FxShockwaveRenderer {

    public record Shockwave(Vec3d at, double radius, int lifetimeTicks, float r, float g, float b) {}

    private static final List<Shockwave> WAVES = new ArrayList<>();

    private FxShockwaveRenderer() {}

    public static synchronized void spawn(Vec3d at, double radius, int lifetimeTicks, float r, float g, float b) {
        WAVES.add(new Shockwave(at, radius, lifetimeTicks, r, g, b));
    }

    public static void spawn(Vec3d at, double radius, int lifetimeTicks, int rgb) {
        spawn(at, radius, lifetimeTicks, (rgb >> 16 & 0xFF) / 255F, (rgb >> 8 & 0xFF) / 255F, (rgb & 0xFF) / 255F);
    }
}
