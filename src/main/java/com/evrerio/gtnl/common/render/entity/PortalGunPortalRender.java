package com.evrerio.gtnl.common.render.entity;

import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.client.fx.world.FxCamera;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.client.portalgun.PortalGunPortalFx;
import com.evrerio.gtnl.common.entity.EntityPortalGunPortal;
import com.evrerio.gtnl.config.ClientConfig;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.nio.FloatBuffer;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Client render for placed portal-gun portals. Each {@link PortalGunPortalEffect} is drawn by its {@code kind} through the
 * dedicated render class — sprite, framed-in-door, or vortex — with the shared {@link PortalGunPortalFx} render layered on top.
 */
@SideOnly(Side.CLIENT)
public class PortalGunPortalRender extends Render {

    /** Fraction of the close that holds the portal steady before it starts to shrink. */
    public static final float CLOSE_HOLD = 0.2F;

    /** Bounding-sphere drawing radius for the view-frustum cull, in blocks. */
    public static final double DRAWN_REACH = 3.0;

    /**
     * One buffer is reused for every orient() call. glMultMatrix reads it column-major, so each
     * group of four floats is one column.
     */
    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);

    /**
     * Holds one ResourceLocation per effect, built on first use and reused.
     */
    private static final Map<PortalGunPortalEffect, ResourceLocation> TEXTURES = new EnumMap<>(PortalGunPortalEffect.class);

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        if (!(entity instanceof EntityPortalGunPortal portal)) return;

        // The effect comes from the client config, not the portal, so every portal draws with the
        // same effect.
        PortalGunPortalEffect effect = ClientConfig.portalGunPortalEffect;

        // An upright portal with a free block above it is raised by the effect's extra half-height.
        double lift = portal.up() == ForgeDirection.UP ? lift(effect, roomAbove(portal)) : 0;
        double gx = x;
        double gy = y + lift;
        double gz = z;

        // Dots are thrown before the view check, so they still spawn while the portal is
        // off-screen.
        PortalGunPortalFx.throwDots(portal, effect, gx, gy, gz, partialTicks);

        // Capture the camera for the view check below.
        FxCamera.capture();
        // x, y and z are relative to the render origin, so the RenderManager offsets are added
        // back to give the check a world position.
        if (!FxCamera.inView(new Vec3d(gx + RenderManager.field_78725_b, gy + RenderManager.field_78726_c, gz + RenderManager.field_78723_d), DRAWN_REACH))
            return;

        float closeProgress = portal.closeProgress(partialTicks, PortalGunPortalFx.closeTicks(effect));
        PortalGunPortalFx.Pose pose = PortalGunPortalFx.pose(effect, portal.sincePass(partialTicks), closeProgress);

        switch (effect.kind) {
            case FRAMED -> PortalGunDoorRender.render(portal, effect, gx, gy, gz, partialTicks, closeProgress, pose);
            case VORTEX -> PortalGunVortexRender.render(portal, effect, gx, gy, gz, partialTicks, closeProgress, pose);
            default -> PortalGunSpriteRender.render(portal, effect, gx, gy, gz, partialTicks, closeProgress, pose);
        }

        // Drawn after the kind's own layers so it sits on top of them.
        PortalGunPortalFx.render(portal, effect, gx, gy, gz, partialTicks, closeProgress, pose);
    }

    /** Blocks an upright portal is raised by when the block above it is free. */
    public static double lift(PortalGunPortalEffect effect, boolean roomAbove) {
        // A half-height of 1.5 lifts the portal 0.5 blocks. A half-height of 1 or less gives no
        // lift.
        return roomAbove ? Math.max(0, effect.standHalfHeightBlocks() - 1) : 0;
    }

    // --- Shared helpers for the per-kind render classes --------------------------------------

    /** Collapses a portal as it closes, after a hold. */
    public static float shrink(float closeProgress) {
        // Stays 1 until closeProgress passes CLOSE_HOLD (0.2), then eases down to 0 at
        // closeProgress 1.
        return 1.0F - FxEasing.smoothStep(CLOSE_HOLD, 1.0F, closeProgress);
    }

    /** Current sheet frame of a looping-frame portal. */
    public static int sheetFrame(PortalGunPortalEffect effect, float age) {
        // With frameTicks 2 and 8 frames, age 17.5 gives 8 % 8, which is frame 0.
        return (int) (age / effect.frameTicks) % effect.frames;
    }

    /** Positions one drawn layer in the portal's plane and orients it to the face. */
    public static void begin(EntityPortalGunPortal portal, double x, double y, double z, PortalGunPortalFx.Pose pose) {
        // Every begin() must be paired with end(), or the matrix and attribute stacks are left
        // unbalanced.
        GL11.glPushMatrix();
        // These bits restore the lighting, cull, alpha-test and blend enables, the depth mask, the
        // blend function and the current colour.
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT
            | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glTranslated(x, y, z);
        orient(portal.facing(), portal.up());
        // The push is applied after orient(), so it moves along the facing. The scale only touches
        // the in-plane axes.
        GL11.glTranslated(0, 0, pose.push());
        GL11.glScaled(pose.sx(), pose.sy(), 1);

        GL11.glDisable(GL11.GL_LIGHTING);
        // With culling off, the layer can be seen from both sides of the portal.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        // Translucent layers don't write depth.
        GL11.glDepthMask(false);
    }

    /**
     * Pops in the reverse order of begin().
     */
    public static void end() {
        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    public static void bind(PortalGunPortalEffect effect) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture(effect));
    }

    /**
     * Draws one quad centred in the portal's plane, {@code 2 * halfWidth} along {@code +X} and {@code 2 * halfHeight} along {@code +Y},
     * with UVs running {@code u0..u1} across and {@code v0} at the top to {@code v1} at the bottom.
     */
    public static void quad(double halfWidth, double halfHeight, double u0, double u1, double v0, double v1, float alpha) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78369_a(1, 1, 1, alpha);
        // The vertices run counter-clockwise when seen from +Z. The bottom edge takes v1.
        t.func_78374_a(-halfWidth, -halfHeight, 0, u0, v1);
        t.func_78374_a(halfWidth, -halfHeight, 0, u1, v1);
        t.func_78374_a(halfWidth, halfHeight, 0, u1, v0);
        t.func_78374_a(-halfWidth, halfHeight, 0, u0, v0);
        t.func_78381_a();
    }

    private static boolean roomAbove(EntityPortalGunPortal portal) {
        World world = portal.field_70170_p;
        int x = MathHelper.func_76128_c(portal.field_70165_t);
        int z = MathHelper.func_76128_c(portal.field_70161_v);
        int y = MathHelper.func_76128_c(portal.field_70163_u + 1);
        // Any block with no collision box counts as free room.
        return world.func_147439_a(x, y, z)
            .func_149668_a(world, x, y, z) == null;
    }

    /** Maps local {@code +X} to {@code up × facing}, {@code +Y} to {@code up}, {@code +Z} to the facing. Right-handed. */
    private static void orient(ForgeDirection facing, ForgeDirection up) {
        // r = up × facing. With up UP (0,1,0) and facing SOUTH (0,0,1), r is (1,0,0). Parallel up
        // and facing give a zero X column.
        int rx = up.offsetY * facing.offsetZ - up.offsetZ * facing.offsetY;
        int ry = up.offsetZ * facing.offsetX - up.offsetX * facing.offsetZ;
        int rz = up.offsetX * facing.offsetY - up.offsetY * facing.offsetX;

        MATRIX.clear();
        MATRIX.put(new float[] { rx, ry, rz, 0, up.offsetX, up.offsetY, up.offsetZ, 0, facing.offsetX, facing.offsetY, facing.offsetZ, 0, 0, 0, 0, 1 });
        // Flipping sets the limit to 16, so GL reads from position 0.
        MATRIX.flip();
        GL11.glMultMatrix(MATRIX);
    }

    private static ResourceLocation texture(PortalGunPortalEffect effect) {
        return TEXTURES.computeIfAbsent(effect, e -> new ResourceLocation("sciencenotleisure", e.texturePath()));
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        // Uses the configured effect, not anything on the entity.
        return texture(ClientConfig.portalGunPortalEffect);
    }
}
