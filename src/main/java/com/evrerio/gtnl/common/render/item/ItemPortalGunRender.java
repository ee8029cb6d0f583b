/*
 * Draws a portal gun item from an OBJ model and per-edition textures. draw places the muzzle and
 * renders the "solid" part under normal lighting, then renders everything else at full brightness:
 * glow, fluid scaled by the tank's fill, an animated screen, translucent glass, an optional
 * pulsing, spinning, arcing core, and finally ring and halo. The core, its glow and its arcs are
 * driven by the same millisecond clock through PortalGunCoreArcs, so they stay in step. The
 * firstPerson, ground and inventory transforms all pivot around the edition's center offset.
 */
package com.evrerio.gtnl.common.render.item;

import com.gtnllib.client.fx.world.FxArcRenderer;
import com.gtnllib.client.fx.world.FxRenderHelper;
import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.item.items.PortalGun;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.client.model.AdvancedModelLoader;
import net.minecraftforge.client.model.IModelCustom;
import net.minecraftforge.fluids.FluidStack;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class ItemPortalGunRender extends ItemGunRender {

    /**
     * Model-space height that the fluid part is scaled about, so its base stays fixed while the
     * level changes.
     */
    public static final float FLUID_BOTTOM = 0.203125F;
    /**
     * The screen texture holds 8 frames stacked vertically, and each frame is shown for 2 game
     * ticks.
     */
    public static final int SCREEN_FRAMES = 8;
    public static final int SCREEN_FRAME_TICKS = 2;
    private static final long MILLIS_PER_TICK = 50L;
    public static final long CORE_PULSE_MILLIS = 1500L;

    private static final FxArcRenderer.Color CORE_GREEN = new FxArcRenderer.Color(0.47f, 1.0f, 0.31f);
    private static final FxArcRenderer.Color CORE_LIGHT = new FxArcRenderer.Color(0.72f, 1.0f, 0.60f);
    private static final FxArcRenderer.Style ARC_STYLE = new FxArcRenderer.Style(
        CORE_GREEN,
        CORE_GREEN,
        CORE_LIGHT,
        CORE_GREEN,
        CORE_LIGHT,
        0.045);

    /**
     * Per-model settings: folder names the resource directory, center is the pivot for held
     * rotation and placement, muzzle is passed to anchorMuzzle, and a null core turns off all core
     * rendering.
     */
    public record Edition(String folder, float centerX, float centerY, float centerZ, float firstPersonLift,
        float firstPersonPush, Core core, Vec3d muzzle) {

        public static final Edition TECH = new Edition(
            "portal_gun",
            0.0f,
            -0.047f,
            0.361f,
            0.0f,
            0.0f,
            null,
            new Vec3d(0.0, 0.0625, -0.131));

        public static final Edition C137 = new Edition(
            "portal_gun_c137",
            0.0f,
            -0.077f,
            0.326f,
            0.15f,
            0.45f,
            new Core(0.0f, 0.099f, 0.188f, 0.0406f, 0.1016f, 0.1422f, 0.1016f, 0.15f),
            new Vec3d(0.0, -0.145, -0.170));

    }

    /**
     * Core center in model space plus sizes: half and room are passed to PortalGunCoreArcs.arcs,
     * and glowRadius sets the outer glow (the inner glow uses 0.45 of it).
     */
    public record Core(float x, float y, float z, float half, float roomX, float roomY, float roomZ,
        float glowRadius) {}

    private final Edition edition;
    private final IModelCustom model;
    private final ResourceLocation base;
    private final ResourceLocation glow;
    private final ResourceLocation fx;
    private final ResourceLocation screen;

    public ItemPortalGunRender(Edition edition) {
        // For C137 the model path becomes
        // "sciencenotleisure:models/portal_gun_c137/portal_gun_c137.obj", with the textures in the
        // same folder.
        String root = "sciencenotleisure:models/" + edition.folder() + "/";
        this.edition = edition;
        this.model = AdvancedModelLoader.loadModel(new ResourceLocation(root + edition.folder() + ".obj"));
        this.base = new ResourceLocation(root + "base.png");
        this.glow = new ResourceLocation(root + "glow.png");
        this.fx = new ResourceLocation(root + "fx.png");
        this.screen = new ResourceLocation(root + "screen.png");
    }

    @Override
    protected void draw(IItemRenderer.ItemRenderType type, ItemStack item, Object[] data) {
        anchorMuzzle(type, data, edition.muzzle());

        TextureManager tex = Minecraft.func_71410_x().field_71446_o;
        tex.func_110577_a(base);
        model.renderPart("solid");

        float fill = fluidLevel(item);
        fullBright(() -> renderLit(tex, fill));
    }

    /**
     * Returns 0 for a stack of another item or an empty tank. Math.max(1, capacity) avoids
     * dividing by zero, and 500 of 1000 gives 0.5.
     */
    public static float fluidLevel(ItemStack stack) {
        if (!(stack.func_77973_b() instanceof PortalGun gun)) {
            return 0.0f;
        }
        FluidStack fluid = gun.getFluid(stack);
        return fluid == null ? 0.0f : MathUtils.clampUnit((float) fluid.amount / Math.max(1, gun.getCapacity(stack)));
    }

    /**
     * Integer division turns time into a frame index: at 1000 ms that is 20 ticks, 10 frame steps,
     * and 10 % 8 = 2.
     */
    public static int screenFrame(long millis) {
        return (int) ((millis / MILLIS_PER_TICK / SCREEN_FRAME_TICKS) % SCREEN_FRAMES);
    }

    /**
     * A sine wave with a 1500 ms period in the range 0.6 to 1.0: at 375 ms (a quarter period) it
     * is 1.0, and at 1125 ms it is 0.6.
     */
    public static float corePulse(long millis) {
        return 0.8f + 0.2f * MathHelper.func_76126_a(
            (float) (Math.PI * 2.0) * (float) (millis % CORE_PULSE_MILLIS) / (float) CORE_PULSE_MILLIS);
    }

    private void renderLit(TextureManager tex, float fill) {
        long millis = Minecraft.func_71386_F();

        tex.func_110577_a(glow);
        model.renderPart("glow");
        // Translate, scale, translate back scales about FLUID_BOTTOM, so a fill of 0.5 halves only
        // the height above 0.203125.
        if (fill > 0.0f) {
            GL11.glPushMatrix();
            GL11.glTranslatef(0.0f, FLUID_BOTTOM, 0.0f);
            GL11.glScalef(1.0f, fill, 1.0f);
            GL11.glTranslatef(0.0f, -FLUID_BOTTOM, 0.0f);
            model.renderPart("fluid");
            GL11.glPopMatrix();
        }

        tex.func_110577_a(screen);
        // Offsetting the texture matrix by frame/8 picks one frame, so frame 2 shifts v by 0.25.
        // The mode returns to modelview for drawing, and the texture matrix is popped so later
        // textures are not shifted.
        GL11.glMatrixMode(GL11.GL_TEXTURE);
        GL11.glPushMatrix();
        GL11.glTranslatef(0.0f, screenFrame(millis) / (float) SCREEN_FRAMES, 0.0f);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        model.renderPart("screen");
        GL11.glMatrixMode(GL11.GL_TEXTURE);
        GL11.glPopMatrix();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);

        // The glass is blended with depth writes off, so it neither hides the core drawn behind it
        // nor gets cut away by it.
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_BLEND);

        tex.func_110577_a(base);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDepthMask(false);
        model.renderPart("glass");
        GL11.glDepthMask(true);

        // Only editions with a core (C137) draw the glow, spinning core and arcs, and blending is
        // turned back on afterwards for the passes that follow.
        if (edition.core() != null) {
            GL11.glDisable(GL11.GL_BLEND);
            glowCore(edition.core(), millis);

            tex.func_110577_a(glow);
            spinCore(edition.core(), millis);
            arcCore(edition.core(), millis);

            GL11.glEnable(GL11.GL_BLEND);
        }

        // The glass is drawn a second time with colour writes off, which writes only its depth, so
        // the ring and halo are depth-tested against the glass surface.
        GL11.glColorMask(false, false, false, false);
        model.renderPart("glass");
        GL11.glColorMask(true, true, true, true);

        // Ring and halo keep depth writes off, so overlapping effect quads do not hide each other.
        tex.func_110577_a(fx);
        GL11.glDepthMask(false);
        model.renderPart("ring");
        model.renderPart("halo");
        GL11.glDepthMask(true);
    }

    /**
     * Shifts the core center by shake, rotates about X, then Y, then Z, and moves back by the
     * unshaken center, so the part spins in place and jitters by the shake offset.
     */
    private void spinCore(Core core, long millis) {
        double[] angles = PortalGunCoreArcs.angles(millis);
        double[] shake = PortalGunCoreArcs.shake(millis);

        GL11.glPushMatrix();
        GL11.glTranslated(core.x() + shake[0], core.y() + shake[1], core.z() + shake[2]);
        GL11.glRotated(angles[0], 1.0, 0.0, 0.0);
        GL11.glRotated(angles[1], 0.0, 1.0, 0.0);
        GL11.glRotated(angles[2], 0.0, 0.0, 1.0);
        GL11.glTranslatef(-core.x(), -core.y(), -core.z());
        model.renderPart("core");
        GL11.glPopMatrix();
    }

    /**
     * Two radial glows at the shaken center: an outer green one at alpha 0.9·pulse and a brighter
     * inner one at full pulse alpha. With radius 0.15 the inner one is 0.0675.
     */
    private static void glowCore(Core core, long millis) {
        float pulse = corePulse(millis);
        double[] shake = PortalGunCoreArcs.shake(millis);
        Vec3d center = new Vec3d(core.x() + shake[0], core.y() + shake[1], core.z() + shake[2]);
        FxRenderHelper.renderLocalGlow(FxRenderHelper.Sprite.RADIAL, () -> {
            Tessellator.field_78398_a.func_78369_a(0.47f, 1.0f, 0.31f, 0.9f * pulse);
            FxRenderHelper.localGlow(center, core.glowRadius());
            Tessellator.field_78398_a.func_78369_a(0.80f, 1.0f, 0.65f, pulse);
            FxRenderHelper.localGlow(center, core.glowRadius() * 0.45);
        });
    }

    /**
     * Uses the same angles and shake as spinCore for this millisecond, so the arcs follow the
     * rotated core. The returned points are relative to the core center and are offset into model
     * space.
     */
    private static void arcCore(Core core, long millis) {
        List<PortalGunCoreArcs.Arc> arcs = PortalGunCoreArcs.arcs(
            millis,
            core.half(),
            new double[] { core.roomX(), core.roomY(), core.roomZ() },
            PortalGunCoreArcs.angles(millis),
            PortalGunCoreArcs.shake(millis));
        FxRenderHelper.renderLocal(() -> {
            for (PortalGunCoreArcs.Arc arc : arcs) {
                List<Vec3d> points = new ObjectArrayList<>(arc.points().length);
                for (double[] point : arc.points()) {
                    points.add(new Vec3d(core.x() + point[0], core.y() + point[1], core.z() + point[2]));
                }
                FxArcRenderer.drawPath(points, ARC_STYLE, arc.brightness());
            }
        });
    }

    @Override
    protected void firstPerson() {
        // The order matters: the swing and tilt are followed by a fixed offset and a 0.72 scale,
        // then the edition lift and push minus the configured forward distance, then the
        // configured pitch and yaw about the model center.
        swingIntoView();
        GL11.glTranslatef(-0.099999994f, 0.119999975f, -0.48000002f);
        tiltInHand();
        GL11.glScalef(0.72f, 0.72f, 0.72f);
        GL11.glTranslated(
            0.0,
            edition.firstPersonLift(),
            edition.firstPersonPush() - ClientConfig.portalGunHeldForward);
        GL11.glTranslatef(edition.centerX(), edition.centerY(), edition.centerZ());
        GL11.glRotated(ClientConfig.portalGunHeldPitch, 1.0, 0.0, 0.0);
        GL11.glRotated(ClientConfig.portalGunHeldYaw, 0.0, 1.0, 0.0);
        GL11.glTranslatef(-edition.centerX(), -edition.centerY(), -edition.centerZ());
    }

    @Override
    protected void ground() {
        // Net scale is 1.4 (2 × 0.7), and the 0.15 lift is applied in the doubled space, so it
        // comes to 0.3 of the unscaled ground units.
        GL11.glScalef(2.0f, 2.0f, 2.0f);
        GL11.glTranslatef(0.0f, 0.15f, 0.0f);
        GL11.glScalef(0.7f, 0.7f, 0.7f);
        GL11.glTranslatef(-edition.centerX(), -edition.centerY(), -edition.centerZ());
    }

    @Override
    protected void inventory() {
        // Centers the model in the 16×16 slot and scales by 16 with y negated because GUI y grows
        // downward. After the 30° and 45° isometric turn, the 0.85 scale gives a net size of 13.6.
        GL11.glTranslatef(8.0f, 8.0f, 0.0f);
        GL11.glScalef(16.0f, -16.0f, 16.0f);
        GL11.glRotatef(30.0f, 1.0f, 0.0f, 0.0f);
        GL11.glRotatef(45.0f, 0.0f, 1.0f, 0.0f);
        GL11.glScalef(0.85f, 0.85f, 0.85f);
        GL11.glTranslatef(-edition.centerX(), -edition.centerY(), -edition.centerZ());
    }
}
