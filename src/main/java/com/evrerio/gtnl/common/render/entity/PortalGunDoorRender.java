/*
 * Draws a portal gun portal's door as it opens and closes. render scales the door's half size by
 * the doorWidth and doorHeight curves, draws the inset sheet and two rim bands between
 * PortalGunPortalRender.begin and end, then builds a world-space basis and hands off to frame.
 * frame draws the outline, corner rays, glints and crawling arcs in one streak glow pass, then
 * corner and arc-end glows in a radial pass. Arcs are worked out from the tick value and half size
 * through MathUtils.hashUnit, keep no state between frames, and are laid out by framePoint in flat
 * space before world maps them onto the door.
 */
package com.evrerio.gtnl.common.render.entity;

import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.client.fx.world.FxRenderHelper;
import com.gtnllib.utils.ColorMath;
import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.client.portalgun.PortalGunPortalFx;
import com.evrerio.gtnl.common.entity.EntityPortalGunPortal;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;

import org.lwjgl.opengl.GL11;

import xyz.wagyourtail.jvmdg.j9.stub.java_base.J_U_List;

/**
 * Renders the opening door of a portal gun portal: an inset animated sheet, two vertex-colored rim
 * bands, and a glowing frame with corner rays, glints and short arcs crawling along the rim.
 *
 * <p>Frame geometry is built in a flat local space (x right, y up) centered on the door and then
 * projected through the door's right/up basis.</p>
 */
@SideOnly(Side.CLIENT)
public class PortalGunDoorRender {

    /**
     * Half width of the fully open door in world units; render multiplies it by doorWidth.
     */
    public static final double DOOR_HALF_WIDTH = 0.5625;

    /**
     * Half height of the fully open door; render multiplies it by doorHeight.
     */
    public static final double DOOR_HALF_HEIGHT = 1.0;

    /**
     * How far the animated sheet sits inside the door edge on each side; the sheet is only drawn
     * once both half sizes exceed it.
     */
    public static final double DOOR_INSET = 0.125;

    public static final double BEAM_WIDTH = 0.09;

    public static final double FRAME_HAZE = 0.11;

    /** Smallest lift of an arc off the frame. */
    public static final double ARC_LIFT = 0.012;

    /** Extra lift range added on top of {@code ARC_LIFT}. */
    public static final double ARC_REACH = 0.06;

    /**
     * Shortest run length as a fraction of the perimeter; the 0.035 hashed term in frameArcs lifts
     * it toward RUN_MAX.
     */
    public static final double RUN_MIN = 0.05;

    public static final double RUN_MAX = 0.085;

    /**
     * Half size at or below which render draws nothing, frameArcs returns no arcs, and frame draws
     * a flat line instead of the rectangle.
     */
    public static final double MIN_EDGE = 0.005;

    /**
     * Share of the open progress spent widening the slit before the height starts to rise.
     */
    public static final float DOOR_SLIT = 0.3F;

    /** Ticks between arc spawn slots. */
    public static final float ARC_HOP_TICKS = 1.5F;

    /** Ticks for the door to open fully. */
    public static final int DOOR_OPEN_TICKS = 10;

    /**
     * Samples per arc, so index ARC_POINTS - 1 is the arc's far end in frame.
     */
    public static final int ARC_POINTS = 13;

    /**
     * A run lasts between MIN_HOPS and MAX_HOPS slots; MAX_HOPS is also how many recent slots
     * frameArcs scans, so no live run is missed.
     */
    public static final int MIN_HOPS = 2;

    public static final int MAX_HOPS = 4;

    /**
     * Width of the bright inner rim band between the sheet and the dark outer band.
     */
    private static final double DOOR_RIM = 0.03125;

    /**
     * Push along the facing vector so the frame sits in front of the sheet.
     */
    private static final double FRONT = 0.004;

    private static final double FRAME_GLOW = 0.04;

    private static final double FRAME_CORE = 0.014;

    private static final double RAY_LENGTH = 0.2;

    private static final double GLINT_WIDTH = 0.045;

    private static final double GLINT_MIN = 0.12;

    private static final double GLINT_MAX = 0.45;

    private static final double CORNER_GLOW = 0.11;

    private static final double RUNS_PER_HOP = 1.05;

    private static final double INWARD_CHANCE = 0.2;

    private static final double INWARD = 0.4;

    private static final double ARC_HAZE = 0.045;

    private static final double ARC_HUG = 0.020;

    private static final double ARC_CORE = 0.007;

    private static final double ARC_FOOT = 0.04;

    private static final double SURGE_GLOW = 0.06;

    private static final double SURGE_CORE = 0.02;

    private static final float GLINT_SPEED = 0.35F;

    private static final float FRAME_HAZE_ALPHA = 0.45F;

    private static final float FRAME_GLOW_ALPHA = 0.9F;

    private static final float RAY_ALPHA = 0.9F;

    private static final float ARC_HAZE_ALPHA = 0.35F;

    private static final float ARC_HUG_ALPHA = 0.85F;

    private static final float ARC_FOOT_ALPHA = 0.4F;

    private static final float SURGE_GLOW_ALPHA = 0.55F;

    private static final float SURGE_CORE_ALPHA = 0.6F;

    private static final int CYAN = 0x80E8FF;

    private static final int WHITE = 0xFFFFFF;

    private static final int CORNER = 0xD9F7FF;

    /**
     * The four salts give run layout, arc shape, inward dives and flash brightness separate hash
     * streams for the same seed.
     */
    private static final int RUN_SALT = 31;

    private static final int SHAPE_SALT = 32;

    private static final int DIVE_SALT = 33;

    private static final int FLASH_SALT = 34;

    /** One crawling arc: its lifted path, the matching points on the rim, and its brightness. */
    public record FrameArc(List<Vec3d> path, List<Vec3d> surge, float flash) {}

    /** Radius of a corner glow for a glint level in [0, 1]. */
    public static double cornerGlowRadius(float glint) {
        // Radius grows linearly with glint: 0.066 at glint 0 up to 0.132 at glint 1.
        return CORNER_GLOW * (0.6 + 0.6 * glint);
    }

    /** Width share of the door: opens within the first {@code DOOR_SLIT} of the opening and closes last. */
    public static float doorWidth(float open, float close) {
        // The width term reaches its full share once open/DOOR_SLIT reaches 1 (open 0.3) and only
        // starts shrinking when close passes 0.7.
        return FxEasing.smoothStep(open / DOOR_SLIT) * (1.0F - FxEasing.smoothStep(0.7F, 1.0F, close));
    }

    /** Height share of the door: rises after the slit has opened and collapses first when closing. */
    public static float doorHeight(float open, float close) {
        // The height term starts at open DOOR_SLIT and shrinks over close 0 to 0.7, so on closing
        // the door drops to a slit before the width goes.
        return FxEasing.smoothStep(DOOR_SLIT, 1.0F, open) * (1.0F - FxEasing.smoothStep(close / 0.7F));
    }

    /**
     * The arcs currently crawling around a frame of the given half size, in local frame space.
     *
     * <p>Every {@code ARC_HOP_TICKS} a new slot starts a hashed number of runs; each run lives for a
     * hashed number of hops between {@code MIN_HOPS} and {@code MAX_HOPS} and moves one run length
     * along the rim per hop.</p>
     */
    public static List<FrameArc> frameArcs(double halfWidth, double halfHeight, float ticks) {
        List<FrameArc> arcs = new ObjectArrayList<>();
        // A slit or collapsed door has no rim to crawl on, so no arcs are made.
        if (halfWidth <= MIN_EDGE || halfHeight <= MIN_EDGE) {
            return arcs;
        }
        // Slot index of the current time; with 1.5 ticks per slot, ticks 4.6 gives slot 3.
        long slot = (long) Math.floor(ticks / ARC_HOP_TICKS);
        // Each earlier slot that could still hold a live run is rescanned; slot 3 scans sparks 0
        // to 3.
        for (long spark = slot - MAX_HOPS + 1L; spark <= slot; spark++) {
            // For a hash in [0, 1) this gives one run, or two when the hash is 0.95 or more.
            int crawlers = (int) (RUNS_PER_HOP + MathUtils.hashUnit(spark, 0L, 0L, RUN_SALT));
            // Number of hops already made by runs born at this spark.
            int age = (int) (slot - spark);
            for (int crawler = 0; crawler < crawlers; crawler++) {
                // For a hash in [0, 1) the lifetime is 2, 3 or 4 hops.
                int hops =
                    MIN_HOPS
                        + (int) (MathUtils.hashUnit(spark, crawler, 1L, RUN_SALT) * (MAX_HOPS - MIN_HOPS + 1.0));
                // Runs older than their lifetime have died and are skipped.
                if (age >= hops) {
                    continue;
                }
                /* Signed each crawl, so some creep retrograde. */
                double snakeLength =
                    (RUN_MIN + 0.035 * MathUtils.hashUnit(spark, crawler, 2L, RUN_SALT))
                        * (MathUtils.hashUnit(spark, crawler, 3L, RUN_SALT) < 0.5 ? 1 : -1);
                // The start point moves one run length per hop, so the run crawls along the rim as
                // age rises.
                double start = MathUtils.hashUnit(spark, crawler, 4L, RUN_SALT) + snakeLength * age;
                // Seed spark * 32 + crawler * 8 + age changes every hop, so each run gets a new
                // jagged shape on each step.
                arcs.add(
                    arc(
                        halfWidth,
                        halfHeight,
                        start,
                        start + snakeLength,
                        spark * MAX_HOPS * 8L + crawler * 8 + age));
            }
        }
        return arcs;
    }

    /** The rectangle rim point at perimeter parameter {@code along} (wrapping every 1), lifted {@code outward} off the frame. */
    public static Vec3d framePoint(double halfWidth, double halfHeight, double along, double outward) {
        // Wraps along into [0, 1), so negative or retrograde positions land back on the rim, e.g.
        // -0.1 becomes 0.9.
        along -= Math.floor(along);
        // The rim is walked clockwise from the top-left corner: top edge, right edge downward,
        // bottom edge leftward, left edge upward.
        double perimeter = 2.0 * (2.0 * halfWidth + 2.0 * halfHeight);
        // For half size 0.5 by 1 the perimeter is 6, and along 0.25 gives u 1.5: past the 1.0 top
        // edge, 0.5 down the right edge, at (0.5 + outward, 0.5).
        double u = along * perimeter;
        if (u < 2.0 * halfWidth) {
            return new Vec3d(-halfWidth + u, halfHeight + outward, 0.0);
        }
        u -= 2.0 * halfWidth;
        if (u < 2.0 * halfHeight) {
            return new Vec3d(halfWidth + outward, halfHeight - u, 0.0);
        }
        u -= 2.0 * halfHeight;
        if (u < 2.0 * halfWidth) {
            return new Vec3d(halfWidth - u, -halfHeight - outward, 0.0);
        }
        // On the left edge u still includes the bottom edge length, which is taken off here.
        return new Vec3d(-halfWidth - outward, -halfHeight + u - 2.0 * halfWidth, 0.0);
    }

    /**
     * Samples ARC_POINTS points from start to end along the rim; both ends stay on the rim because
     * the lift is scaled by sin(pi t) raised to 0.6, which is zero at t 0 and 1.
     */
    private static FrameArc arc(double halfWidth, double halfHeight, double start, double end, long seed) {
        List<Vec3d> path = new ObjectArrayList<>(ARC_POINTS);
        List<Vec3d> surge = new ObjectArrayList<>(ARC_POINTS);
        for (int step = 0; step < ARC_POINTS; step++) {
            double t = step / (double) (ARC_POINTS - 1);
            double away = start + (end - start) * t;
            double lift =
                (ARC_LIFT + ARC_REACH * MathUtils.hashUnit(seed, step, 0L, SHAPE_SALT))
                    * Math.pow(Math.sin(Math.PI * t), 0.6);
            // About one sample in five dips inside the frame, at 0.4 of its lift, making the arc
            // jagged.
            if (MathUtils.hashUnit(seed, step, 0L, DIVE_SALT) < INWARD_CHANCE) {
                lift *= -INWARD;
            }
            path.add(framePoint(halfWidth, halfHeight, away, lift));
            /* The same points without lift, for the surge along the rim. */
            surge.add(framePoint(halfWidth, halfHeight, away, 0.0));
        }
        // Flash scales every layer of the arc; for a hash in [0, 1) it lies in [0.75, 1).
        return new FrameArc(path, surge, (float) (0.75 + 0.25 * MathUtils.hashUnit(seed, 0L, 0L, FLASH_SALT)));
    }

    public static void render(
        EntityPortalGunPortal portal,
        PortalGunPortalEffect effect,
        double x,
        double y,
        double z,
        float partialTicks,
        float close,
        PortalGunPortalFx.Pose pose
    ) {
        // Entity tick counter plus partial ticks, giving a smooth age for the opening and all
        // animation.
        float age = portal.field_70173_aa + partialTicks;
        // Opening progress: 0 at spawn, 1 after DOOR_OPEN_TICKS ticks, clamped there.
        float fade = MathUtils.clampUnit(age / DOOR_OPEN_TICKS);
        double halfWidth = DOOR_HALF_WIDTH * doorWidth(fade, close);
        double halfHeight = DOOR_HALF_HEIGHT * doorHeight(fade, close);
        // Only the width is checked here; a zero height still draws, and frame then draws a flat
        // line.
        if (halfWidth < MIN_EDGE) {
            return;
        }
        /* Animated sheet inside the inset. */
        double discHalfWidth = halfWidth - DOOR_INSET;
        double discHalfHeight = halfHeight - DOOR_INSET;
        PortalGunPortalRender.begin(portal, x, y, z, pose);
        try {
            // Standard alpha blending (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA) for the sheet and
            // bands.
            GL11.glBlendFunc(770, 771);
            if (discHalfWidth > 0.0 && discHalfHeight > 0.0) {
                int frame = PortalGunPortalRender.sheetFrame(effect, age);
                // Half of the shown texture span, centered on 0.5 and capped at the full width, so
                // a small door shows the middle of the sheet instead of squeezing it.
                double windowU = Math.min(1.0, discHalfWidth / effect.halfWidth()) / 2.0;
                double windowV = Math.min(1.0, discHalfHeight / effect.halfHeight()) / 2.0;
                PortalGunPortalRender.bind(effect);
                // V coordinates pick one frame from a sheet stacked in effect.frames rows,
                // centered on row frame + 0.5.
                PortalGunPortalRender.quad(
                    discHalfWidth,
                    discHalfHeight,
                    (0.5 - windowU),
                    (0.5 + windowU),
                    (frame + 0.5 - windowV) / effect.frames,
                    (frame + 0.5 + windowV) / effect.frames,
                    1.0F
                );
            }
            /* Rim bands, drawn untextured from vertex color. */
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            // The tessellator stays open across both band calls, since band and rect only add
            // vertices and need an open batch.
            Tessellator tissue = Tessellator.field_78398_a;
            tissue.func_78382_b();
            // Dark outer band from just outside the bright rim to the door edge, one color top and
            // bottom.
            band(
                discHalfWidth + DOOR_RIM,
                discHalfHeight + DOOR_RIM,
                halfWidth,
                halfHeight,
                0.04F, 0.02F, 0.06F,
                0.04F, 0.02F, 0.06F,
                0.95F
            );
            /* Bright inner rim just outside the sheet. */
            band(
                discHalfWidth,
                discHalfHeight,
                discHalfWidth + DOOR_RIM,
                discHalfHeight + DOOR_RIM,
                1.0F,
                0.66F,
                0.2F,
                0.93F,
                0.33F,
                0.19F,
                1.0F
            );
            tissue.func_78381_a();
            // Texturing is switched back on before end so later drawing gets its texture state
            // back.
            GL11.glEnable(GL11.GL_TEXTURE_2D);
        } finally {
            PortalGunPortalRender.end();
        }
        /* Door basis in world space. */
        Vec3d up = Vec3d.of(portal.up());
        Vec3d facing = Vec3d.of(portal.facing());
        // Right vector of the door as the cross product of up and facing.
        Vec3d right = up.cross(facing);
        // Adds the render manager offsets back to the camera-relative position, giving the door
        // center in world space, pushed forward by FRONT plus the pose push.
        Vec3d center =
            new Vec3d(x + RenderManager.field_78725_b, y + RenderManager.field_78726_c, z + RenderManager.field_78723_d)
                .add(facing.scale(FRONT + pose.push()));
        // The frame uses the pose's x and y scale, so it matches the door size as the pose scales
        // it.
        frame(center, right, up, halfWidth * pose.sx(), halfHeight * pose.sy(), age);
    }

    private static void frame(Vec3d center, Vec3d right, Vec3d up, double halfWidth, double halfHeight, float age) {
        // Corners run top-left, top-right, bottom-right, bottom-left; the signs are reused to
        // point each corner's rays outward.
        double[] cornerRight = {
            -1.0, 1.0, 1.0, -1.0
        };
        double[] cornerUp = {
            1.0, 1.0, -1.0, -1.0
        };
        Vec3d[] corners = new Vec3d[4];
        float[] glint = new float[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = world(center, right, up, cornerRight[i] * halfWidth, cornerUp[i] * halfHeight);
            // Glint swings between 0 and 1, with each corner a quarter cycle behind the one
            // before.
            glint[i] = (float) (0.5 + 0.5 * Math.sin(age * GLINT_SPEED + i * Math.PI / 2.0));
        }
        /* The outline: a flat line for a slit, the closed rectangle once open. */
        List<Vec3d> outline =
            halfHeight > MIN_EDGE
                ? J_U_List.of(
                    world(center, right, up, 0.0, halfHeight),
                    corners[1],
                    corners[2],
                    corners[3],
                    corners[0],
                    world(center, right, up, 0.0, halfHeight)
                )
                : J_U_List.of(world(center, right, up, -halfWidth, 0.0), world(center, right, up, halfWidth, 0.0));
        List<FrameArc> arcs = new ObjectArrayList<>();
        // Arcs are made at the scaled half size in flat space, then mapped onto the door basis.
        for (FrameArc raw : frameArcs(halfWidth, halfHeight, age)) {
            arcs.add(
                new FrameArc(
                    world(center, right, up, raw.path()),
                    world(center, right, up, raw.surge()),
                    raw.flash()
                )
            );
        }
        int glow = ColorMath.lerp(CYAN, WHITE, 0.5F);
        int surge = ColorMath.lerp(CYAN, WHITE, 0.6F);
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.STREAK, () -> {
            // Three outline layers from wide and faint to thin and solid: haze, glow, then a white
            // core.
            steady(outline, FRAME_HAZE, CYAN, FRAME_HAZE_ALPHA);
            steady(outline, FRAME_GLOW, glow, FRAME_GLOW_ALPHA);
            steady(outline, FRAME_CORE, WHITE, 1.0F);
            // One color call before the loop; the rays and glints below have no color call of
            // their own and are drawn after it.
            ColorMath.tessellate(Tessellator.field_78398_a, CYAN, RAY_ALPHA);
            for (int i = 0; i < 4; i++) {
                // Each corner casts rays outward along right and up, RAY_LENGTH long.
                FxRenderHelper.glowRibbon(
                    corners[i],
                    corners[i].add(right.scale(cornerRight[i] * RAY_LENGTH)),
                    BEAM_WIDTH,
                    0.0
                );
                FxRenderHelper.glowRibbon(
                    corners[i],
                    corners[i].add(up.scale(cornerUp[i] * RAY_LENGTH)),
                    BEAM_WIDTH,
                    0.0
                );
                // Glint length runs from 0.12 at glint 0 to 0.45 at glint 1, in all four
                // directions.
                double length = GLINT_MIN + 0.33 * glint[i];
                for (Vec3d direction : J_U_List.of(right, right.scale(-1.0), up, up.scale(-1.0))) {
                    FxRenderHelper.glowRibbon(
                        corners[i],
                        corners[i].add(direction.scale(length)),
                        GLINT_WIDTH,
                        0.0
                    );
                }
            }
            for (FrameArc arc : arcs) {
                /* Surge along the rim under each arc, then the arc itself. */
                surge(arc.surge(), SURGE_GLOW, surge, SURGE_GLOW_ALPHA * arc.flash());
                surge(arc.surge(), SURGE_CORE, WHITE, SURGE_CORE_ALPHA * arc.flash());
                PortalGunPortalFx.arcLayer(arc.path(), ARC_HAZE, CYAN, ARC_HAZE_ALPHA * arc.flash());
                PortalGunPortalFx.arcLayer(arc.path(), ARC_HUG, glow, ARC_HUG_ALPHA * arc.flash());
                PortalGunPortalFx.arcLayer(arc.path(), ARC_CORE, WHITE, arc.flash());
            }
        });
        /* Radial glows on the corners and at both ends of every arc. */
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
            for (int i = 0; i < 4; i++) {
                // Corner glow opacity follows glint from 0.5 to 1; the angle argument turns with
                // age and differs per corner.
                ColorMath.tessellate(Tessellator.field_78398_a, CORNER, 0.5F + 0.5F * glint[i]);
                FxRenderHelper.glow(corners[i], cornerGlowRadius(glint[i]), age * 0.05F + i);
            }
            for (FrameArc arc : arcs) {
                ColorMath.tessellate(Tessellator.field_78398_a, glow, ARC_FOOT_ALPHA * arc.flash());
                // Glows sit at the first and last points of each arc, where it touches the rim.
                FxRenderHelper.glow(arc.path().get(0), ARC_FOOT, 0.0F);
                FxRenderHelper.glow(arc.path().get(ARC_POINTS - 1), ARC_FOOT, 0.0F);
            }
        });
    }

    /** Ribbon of constant width and color along a path. */
    private static void steady(List<Vec3d> path, double width, int rgb, float alpha) {
        // Width and color are the same at every vertex.
        FxRenderHelper.path(path, i -> width, i -> ColorMath.tessellate(Tessellator.field_78398_a, rgb, alpha));
    }

    /** A surge travelling an arc: bulging and brightening mid-arc. */
    private static void surge(List<Vec3d> path, double width, int rgb, float alpha) {
        // Needs at least two points; with 13 points last is 12, and i = 6 gives full width and
        // alpha, while the ends get half width and zero alpha.
        int last = path.size() - 1;
        FxRenderHelper.path(
            path,
            i -> width * (0.5 + 0.5 * Math.sin(Math.PI * i / last)),
            i -> ColorMath.tessellate(Tessellator.field_78398_a, rgb, alpha * (float) Math.sin(Math.PI * i / last))
        );
    }

    private static Vec3d world(Vec3d center, Vec3d right, Vec3d up, double along, double above) {
        // Maps a flat point to world space: along is the offset on right, above the offset on up.
        return center.add(right.scale(along)).add(up.scale(above));
    }

    private static List<Vec3d> world(Vec3d center, Vec3d right, Vec3d up, List<Vec3d> flat) {
        List<Vec3d> path = new ObjectArrayList<>(flat.size());
        for (Vec3d point : flat) {
            // Only x and y are used; framePoint always gives z 0.
            path.add(world(center, right, up, point.x(), point.y()));
        }
        return path;
    }

    /** Vertex-colored band between an inner and an outer rectangle, shaded from the bottom to the top color (Tessellator must be open). */
    private static void band(
        double innerWidth,
        double innerHeight,
        double outerWidth,
        double outerHeight,
        float topR,
        float topG,
        float topB,
        float bottomR,
        float bottomG,
        float bottomB,
        float alpha
    ) {
        // Inner sizes are clamped at zero so the band fills to the center when the sheet has
        // collapsed.
        double inX = Math.max(0.0, innerWidth);
        double inY = Math.max(0.0, innerHeight);
        float[] top = {
            topR, topG, topB, alpha
        };
        float[] bottom = {
            bottomR, bottomG, bottomB, alpha
        };
        // Top and bottom strips span the full outer width; the side strips fill only between them,
        // so no area is covered twice.
        rect(-outerWidth, inY, outerWidth, outerHeight, top, top);
        rect(-outerWidth, -outerHeight, outerWidth, -inY, bottom, bottom);
        // Side strips are shaded from the bottom color at their lower edge to the top color at
        // their upper edge.
        rect(-outerWidth, -inY, -inX, inY, bottom, top);
        rect(inX, -inY, outerWidth, inY, bottom, top);
    }

    private static void rect(
        double minX,
        double minY,
        double maxX,
        double maxY,
        float[] lower,
        float[] upper
    ) {
        // Empty or inverted rectangles, such as a band whose outer size is below its inner size,
        // add no vertices.
        if (maxX <= minX || maxY <= minY) {
            return;
        }
        Tessellator tessellator = Tessellator.field_78398_a;
        // The lower color covers the two bottom vertices and the upper color the two top ones,
        // giving a vertical gradient across the quad.
        tessellator.func_78369_a(lower[0], lower[1], lower[2], lower[3]);
        tessellator.func_78377_a(minX, minY, 0.0);
        tessellator.func_78377_a(maxX, minY, 0.0);
        tessellator.func_78369_a(upper[0], upper[1], upper[2], upper[3]);
        tessellator.func_78377_a(maxX, maxY, 0.0);
        tessellator.func_78377_a(minX, maxY, 0.0);
    }

}
