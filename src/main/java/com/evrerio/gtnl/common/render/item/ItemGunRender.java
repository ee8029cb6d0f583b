/*
 * Renders gun items by wrapping each call in a saved matrix and attribute state. It applies a
 * view-specific transform from a subclass hook, forces a common set of render state, then calls
 * the subclass's draw, and unwinds the state in reverse order. Static helpers give subclasses
 * stock transforms, muzzle-position capture by view and a full-brightness draw wrapper.
 */
package com.evrerio.gtnl.common.render.item;

import com.gtnllib.client.fx.world.FxMuzzleAnchor;
import com.gtnllib.utils.Vec3d;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;
import net.minecraftforge.client.IItemRenderer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Shared frame for gun item renderers: saves and restores GL state, picks
 * the per-view transform (entity / first-person / third-person /
 * inventory), sets up common render state and hands off to
 * {@link #draw}. Also provides the muzzle anchor helper.
 */
@SideOnly(Side.CLIENT)
public abstract class ItemGunRender implements IItemRenderer {

    /**
     * Kept as a float so the sine arguments in swingIntoView stay in float arithmetic.
     */
    protected static final float PI = 3.1415927f;

    protected static final float HAND_SCALE = 0.72f;

    /**
     * Passed as both lightmap coordinates by fullBright.
     */
    private static final float FULL_BRIGHT = 240f;

    @Override
    public boolean handleRenderType(ItemStack item, ItemRenderType type) {
        // Every view except the map-holding first-person one is drawn here; that view is left to
        // the default renderer.
        return type != ItemRenderType.FIRST_PERSON_MAP;
    }

    @Override
    public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper) {
        // Dropped items keep the vanilla spin and bob, and held views ask for EQUIPPED_BLOCK. The
        // inventory view gets no helper, so its whole transform comes from inventory().
        return switch (type) {
            case ENTITY -> helper == ItemRendererHelper.ENTITY_ROTATION
                || helper == ItemRendererHelper.ENTITY_BOBBING;
            case EQUIPPED, EQUIPPED_FIRST_PERSON -> helper == ItemRendererHelper.EQUIPPED_BLOCK;
            default -> false;
        };
    }

    @Override
    public void renderItem(ItemRenderType type, ItemStack item, Object... data) {
        GL11.glPushMatrix();
        // These attribute bits cover the enables, alpha function, colour, depth and lighting
        // changes made below, so the pops at the end restore them after draw.
        GL11.glPushAttrib(
            GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT);

        // The view transform is applied before any state setup and before draw, so draw works in
        // the chosen view's model space. Types with no case leave the matrix untouched.
        switch (type) {
            case ENTITY -> ground();
            case EQUIPPED -> thirdPerson(data);
            case EQUIPPED_FIRST_PERSON -> firstPerson();
            case INVENTORY -> inventory();
            default -> {}
        }

        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        // Fragments with alpha at or below 0.1 are discarded.
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1f);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        // Only the inventory view forces depth testing and lighting on; other views keep whatever
        // state the caller left.
        if (type == ItemRenderType.INVENTORY) {
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_LIGHTING);
        }

        draw(type, item, data);

        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    /** Defaults to the shared right-hand transform. */
    protected void thirdPerson(Object[] data) {
        holdInRightHand();
    }

    protected abstract void firstPerson();

    protected abstract void ground();

    protected abstract void inventory();

    protected abstract void draw(ItemRenderType type, ItemStack item, Object[] data);

    /**
     * Captures the rendered muzzle position into {@link FxMuzzleAnchor}:
     * as the first-person anchor in first-person view, or keyed by the
     * holding entity's id in third-person view.
     */
    protected static void anchorMuzzle(ItemRenderType type, Object[] data, Vec3d muzzle) {
        // First person stores a single anchor, and EQUIPPED stores one per holder. All other view
        // types record nothing.
        if (type == ItemRenderType.EQUIPPED_FIRST_PERSON) {
            FxMuzzleAnchor.captureFirstPerson(muzzle);
        } else if (type == ItemRenderType.EQUIPPED) {
            Entity holder = holder(data);
            // If data holds no entity, no anchor is captured.
            if (holder != null) {
                FxMuzzleAnchor.capture(holder.func_145782_y(), muzzle);
            }
        }
    }

    protected static Entity holder(Object[] data) {
        // Returns the first Entity in data in array order, or null when there is none, including
        // when data is empty.
        for (Object o : data) {
            if (o instanceof Entity e) return e;
        }
        return null;
    }

    /** Right-hand orientation used for the third-person pose. */
    protected static void holdInRightHand() {
        GL11.glTranslatef(0.5f, 0.5f, 0.5f);
        GL11.glRotatef(-20f, 0f, 0f, 1f);
        GL11.glRotatef(90f, 1f, 0f, 0f);
        GL11.glRotatef(-60f, 0f, 0f, 1f);
        // The two uniform scales combine to 8/3 × 0.6 = 1.6.
        GL11.glScalef(8f / 3f, 8f / 3f, 8f / 3f);
        GL11.glTranslatef(-0.1875f, -0.625f, 0.125f);
        GL11.glRotatef(-90f, 1f, 0f, 0f);
        GL11.glRotatef(180f, 0f, 1f, 0f);
        // Together with the next line this shifts by y = 2/16 + 3/32 = 7/32 and z = −10/16 − 7/32
        // = −27/32.
        GL11.glTranslatef(1f / 16f, 2f / 16f, -10f / 16f);
        GL11.glTranslatef(0f, 3f / 32f, -7f / 32f);
        GL11.glScalef(0.6f, 0.6f, 0.6f);
    }

    /** Swing-into-view transform for first-person poses; returns the player's swing progress. */
    protected static float swingIntoView() {
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        // Swing progress for the current partial tick.
        float swing = player.func_70678_g(minecraft.field_71428_T.field_74281_c);
        // At swing 0.5, swingSq = sin(0.25π) ≈ 0.707 and swingRoot = sin(√0.5·π) ≈ 0.796, giving
        // about 63.7° of pitch. Both values are 0 at swing 0 and at swing 1, so the item returns
        // to rest.
        float swingSq = MathHelper.func_76126_a(swing * swing * PI);
        float swingRoot = MathHelper.func_76126_a(MathHelper.func_76129_c(swing) * PI);
        GL11.glTranslatef(0.5f, 0.5f, 0.5f);
        GL11.glScalef(2.5f, 2.5f, 2.5f);
        GL11.glRotatef(swingRoot * 80f, 1f, 0f, 0f);
        GL11.glRotatef(swingRoot * 20f, 0f, 0f, 1f);
        GL11.glRotatef(swingSq * 20f, 0f, 1f, 0f);
        // The fixed −45° yaw is applied after the swing rotations.
        GL11.glRotatef(-45f, 0f, 1f, 0f);
        return swing;
    }

    /** Small rest-pose tilt. */
    protected static void tiltInHand() {
        GL11.glRotatef(-4f, 1f, 0f, 0f);
        GL11.glRotatef(-2f, 0f, 1f, 0f);
        GL11.glRotatef(-3f, 0f, 0f, 1f);
    }

    /** Draws with lighting off and the lightmap at full brightness, then restores the previous lightmap coords. */
    protected static void fullBright(Runnable draw) {
        // The lightmap coordinates are captured before the change so that the finally block
        // restores them even if draw throws. Lighting is not re-enabled here; when this is called
        // from draw, the attribute pop in renderItem restores it.
        float bx = OpenGlHelper.lastBrightnessX;
        float by = OpenGlHelper.lastBrightnessY;
        GL11.glDisable(GL11.GL_LIGHTING);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, FULL_BRIGHT, FULL_BRIGHT);
        try {
            draw.run();
        } finally {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, bx, by);
        }
    }
}
