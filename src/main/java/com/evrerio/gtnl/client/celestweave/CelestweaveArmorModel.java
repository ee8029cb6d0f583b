package com.evrerio.gtnl.client.celestweave;

import com.gtnllib.client.fx.world.FxVisibility;
import com.gtnllib.utils.MathUtils;
import com.evrerio.gtnl.client.celestweave.CelestweaveFrames.Frame;
import com.evrerio.gtnl.client.celestweave.CelestweaveFrames.Group;
import com.evrerio.gtnl.client.celestweave.CelestweaveFrames.Layer;
import com.evrerio.gtnl.client.celestweave.CelestweaveFrames.Part;
import com.evrerio.gtnl.client.celestweave.CelestweaveFrames.Tint;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.opengl.GL11;

/**
 * The armour's renderer — one cached instance per worn piece. It paints the
 * part groups of this piece through the shared animated skeleton: opaque
 * base, emissive glow, then the translucent layers.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveArmorModel extends ModelBiped {

    /**
     * One cached model per worn piece, index 0 to 3, created on first request by forPiece.
     */
    private static final CelestweaveArmorModel[] MODELS = new CelestweaveArmorModel[4];

    /**
     * Equals 180/π. Frame and pose rotations are in radians, but glRotatef takes degrees.
     */
    private static final float RAD_TO_DEG = 57.29578F;

    /**
     * Sentinel for renderLayers' onlyBone. It can never equal an index into bones, which runs 0 to
     * 5.
     */
    private static final int ALL_BONES = -1;

    private final int piece;

    private final ModelRenderer[] bones;

    private CelestweaveArmorModel(int piece) {
        super(0.0F, 0.0F, 64, 32);
        this.piece = piece;
        // Group.bone indexes this array in vanilla biped order: head, body, right arm, left arm,
        // right leg, left leg. Index 2 is the right arm used in first person.
        this.bones = new ModelRenderer[] { field_78116_c, field_78115_e, field_78112_f, field_78113_g, field_78123_h,
                field_78124_i };
    }

    public static CelestweaveArmorModel forPiece(int piece) {
        // Out-of-range pieces clamp to the nearest end, so 7 maps to 3 and -2 maps to 0.
        int index = Math.max(0, Math.min(3, piece));
        if (MODELS[index] == null) {
            MODELS[index] = new CelestweaveArmorModel(index);
        }
        return MODELS[index];
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbAmount, float age, float yaw, float pitch,
            float scale) {
        // Every bone is shown; which groups are drawn is decided per piece below.
        for (ModelRenderer bone : bones) {
            // postRender in enterAnchor only applies a bone's transform when the bone is shown and
            // not hidden. A bone hidden by an earlier renderer would leave its groups at the model
            // origin.
            bone.field_78806_j = true;
            bone.field_78807_k = false;
        }
        // The bones must be posed before any group anchors to them.
        func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, entity);

        if (!(entity instanceof EntityLivingBase)) {
            return;
        }
        EntityLivingBase living = (EntityLivingBase) entity;
        if (entity.func_82150_aj() || CelestweaveClientEvents.concealed(entity)) {
            return;
        }
        CelestweaveFrames frames = CelestweaveObjModel.INSTANCE.frames();
        if (frames == null) {
            return;
        }
        CelestweaveClientState state = CelestweaveClientState.of(entity);
        CelestweaveLook look = CelestweaveClientEvents.look(living, state);
        if (!look.wears(piece)) {
            return;
        }
        CelestweavePose pose = CelestweaveAnimator.pose(living, state, look, frames);

        double distance = FxVisibility.distanceToViewer(entity);
        boolean lod = distance > ClientConfig.celestweaveDetailDistance;
        // This catches the hurt or death tint pass, which redraws the model with texturing
        // switched off. In that pass only flat shapes are drawn, in the caller's colour.
        boolean overlay = ((living.field_70737_aN > 0) || (living.field_70725_aQ > 0))
                && !GL11.glIsEnabled(GL11.GL_TEXTURE_2D);

        isolated(() -> {
            // Child entities get vanilla's half scale, shifted down 24 model pixels.
            if (field_78091_s) {
                GL11.glScalef(0.5F, 0.5F, 0.5F);
                GL11.glTranslatef(0.0F, 24.0F * scale, 0.0F);
            }
            if (overlay) {
                renderOverlay(frames, look, pose, scale, lod);
            } else {
                renderLayers(entity, frames, state, look, pose, scale, lod, distance, ALL_BONES);
            }
        });

        // Reset the color for the renderers that follow.
        if (!overlay) {
            // glPopAttrib has already restored the earlier colour. In the overlay pass that tint
            // is left for the caller.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * First-person arm: the vanilla arm's pose is copied onto the chest piece's
     * right-arm bone, only that bone's groups are drawn, and the player's skin
     * is bound again afterwards.
     */
    public static void renderFirstPersonArm(EntityPlayer player, ModelRenderer arm) {
        if (!ClientConfig.enableCelestweaveFirstPersonArm) {
            return;
        }
        if (player == null || player.func_82150_aj() || CelestweaveClientEvents.concealed(player)) {
            return;
        }
        CelestweaveFrames frames = CelestweaveObjModel.INSTANCE.frames();
        if (frames == null) {
            return;
        }
        CelestweaveClientState state = CelestweaveClientState.of(player);
        CelestweaveLook look = CelestweaveClientEvents.look(player, state);
        if (!look.wears(1)) {
            return;
        }
        CelestweaveArmorModel model = forPiece(1);
        // This is the chest piece's right-arm bone. Its rotation point and angles are overwritten
        // from the vanilla arm below.
        ModelRenderer bone = model.bones[2];
        bone.field_78806_j = true;
        bone.field_78807_k = false;
        bone.field_78800_c = arm.field_78800_c;
        bone.field_78797_d = arm.field_78797_d;
        bone.field_78798_e = arm.field_78798_e;
        bone.field_78795_f = arm.field_78795_f;
        bone.field_78796_g = arm.field_78796_g;
        bone.field_78808_h = arm.field_78808_h;
        CelestweavePose pose = CelestweaveAnimator.pose(player, state, look, frames);
        // Scale 0.0625 is 1/16, one model pixel. Since onlyBone is 2, the arc and core-burst
        // effects never run here.
        isolated(() -> model.renderLayers(player, frames, state, look, pose, 0.0625F, false, 0.0D, 2));
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        if (player instanceof AbstractClientPlayer) {
            AbstractClientPlayer client = (AbstractClientPlayer) player;
            // The layers bound BASE, GLOW and FX, and texture bindings are not among the pushed
            // attributes, so the skin is bound again for whatever follows.
            Minecraft.func_71410_x().func_110434_K().func_110577_a(client.func_110306_p());
        }
    }

    /**
     * Run a paint section with the matrix and the touched GL attributes saved;
     * the lightmap coordinates are captured first and restored in the finally.
     */
    private static void isolated(Runnable draw) {
        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_POLYGON_BIT | GL11.GL_LIGHTING_BIT
                | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        // The lastBrightness values are cached in Java and glPopAttrib cannot restore them.
        // Restoring them here keeps the cache matched to GL after the glow pass forces 240/240.
        float lightX = OpenGlHelper.lastBrightnessX;
        float lightY = OpenGlHelper.lastBrightnessY;
        // The finally keeps the matrix and attribute stacks balanced even if drawing throws.
        try {
            draw.run();
        } finally {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lightX, lightY);
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }

    /** Hurt/death overlay: the piece's solid and glow-face geometry in the current tint. */
    private void renderOverlay(CelestweaveFrames frames, CelestweaveLook look, CelestweavePose pose, float scale,
            boolean lod) {
        for (Group group : frames.groups(piece)) {
            // Keeps SOLID and GLOW_FACES always, and SOLID_DETAIL only when not at LOD distance.
            if (group.layerKind != Layer.SOLID && group.layerKind != Layer.GLOW_FACES
                    && (group.layerKind != Layer.SOLID_DETAIL || lod)) {
                continue;
            }
            if (partVisible(group.partKind, look)) {
                draw(group, pose, scale);
            }
        }
    }

    /**
     * The paint layers, in order: opaque base, emissive faces, the full-bright
     * additive glow (plus arc and core-burst effects), then the translucent
     * panes. {@code onlyBone} limits drawing to one bone's groups, or
     * {@link #ALL_BONES}.
     */
    private void renderLayers(Entity entity, CelestweaveFrames frames, CelestweaveClientState state,
            CelestweaveLook look, CelestweavePose pose, float scale, boolean lod, double distance, int onlyBone) {
        TextureManager textures = Minecraft.func_71410_x().func_110434_K();
        List<Group> groups = frames.groups(piece);
        // 1) the OBJ's opaque geometry (+ near-distance detail)
        textures.func_110577_a(CelestweaveObjModel.BASE);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        for (Group group : groups) {
            if (group.layerKind != Layer.SOLID && !(group.layerKind == Layer.SOLID_DETAIL && !lod)) {
                continue;
            }
            if (onBone(group, onlyBone) && partVisible(group.partKind, look)) {
                draw(group, pose, scale);
            }
        }
        // 2) emissive faces: untextured, unlit, flat color
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glColor4f(0.3F, 0.318F, 0.408F, 1.0F);
        for (Group group : groups) {
            if (group.layerKind == Layer.GLOW_FACES && onBone(group, onlyBone) && partVisible(group.partKind, look)) {
                draw(group, pose, scale);
            }
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        // With the glow off, the arcs, core burst and translucent panes are skipped as well, not
        // only the glow.
        if (!look.glowOn(piece)) {
            return;
        }
        // 3) the glow: additive, alpha-thresholded, without depth writes
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        // 0.004 is just above 1/255 (about 0.0039), so texels with alpha 0 or 1/255 are discarded.
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.004F);
        // Without depth writes, the glow does not hide the panes drawn after it.
        GL11.glDepthMask(false);
        // full-bright lightmap
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
        // Pulls the glow toward the viewer, so faces that coincide with step 2's geometry pass the
        // depth test instead of flickering.
        GL11.glPolygonOffset(-1.0F, -1.0F);
        textures.func_110577_a(CelestweaveObjModel.GLOW);
        ICelestweaveStripEffect strip = CelestweaveStripEffects.of(look.cosmetic.stripStyle());
        float seconds = (entity instanceof EntityLivingBase) ? CelestweaveAnimator.seconds((EntityLivingBase) entity)
                : 0.0F;
        for (Group group : groups) {
            // GLOW_FACES groups are drawn twice: flat in step 2, then again additively here.
            if (group.layerKind != Layer.GLOW_FACES && group.layerKind != Layer.GLOW) {
                continue;
            }
            if (!onBone(group, onlyBone) || !partVisible(group.partKind, look) || (lod && lodSkip(group))) {
                continue;
            }
            if (group.layerKind == Layer.GLOW_FACES && group.tintKind == Tint.GLOW) {
                // glow-tinted faces go through the strip effect, which may bind
                // its own texture
                boolean textured = strip.begin(pose, look.cosmetic, seconds, bones[group.bone].field_78797_d);
                draw(group, pose, scale);
                strip.end();
                if (textured) {
                    textures.func_110577_a(CelestweaveObjModel.GLOW);
                }
                continue;
            }
            applyColor(group, pose);
            draw(group, pose, scale);
        }
        // The offset applies only to the glow. Blending and the disabled depth writes stay on for
        // the panes.
        GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
        // arc effects on the owning piece — full renders only
        if (onlyBone == ALL_BONES && !lod && piece == look.arcOwner()
                && CelestweaveClientEvents.fxAllowed(entity, distance)) {
            CelestweaveArcs.render(this, frames, state, look, pose, scale);
        }
        // core burst on the chest piece while its event is active — full renders only
        if (onlyBone == ALL_BONES && !lod && piece == 1 && CelestweaveClientEvents.fxAllowed(entity, distance)
                && look.cosmetic.event(1)) {
            CelestweaveCoreBurst.render(this, frames, state, look, pose, scale);
        }
        // 4) the translucent panes from the FX atlas, drawn double-sided
        textures.func_110577_a(CelestweaveObjModel.FX);
        // Culling is off, so panes show from both sides. Blending is already on from step 3.
        GL11.glDisable(GL11.GL_CULL_FACE);
        for (Group group : groups) {
            if (group.layerKind != Layer.PANE || !onBone(group, onlyBone) || !partVisible(group.partKind, look)) {
                continue;
            }
            if (lod && lodSkip(group)) {
                continue;
            }
            // additive panes add, the others alpha-blend
            if (group.additive) {
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            } else {
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            }
            applyColor(group, pose);
            draw(group, pose, scale);
        }
    }

    private static boolean onBone(Group group, int onlyBone) {
        return onlyBone == ALL_BONES || group.bone == onlyBone;
    }

    /** At distance, skip the chest's panes and framed glow and the holo panes. */
    private static boolean lodSkip(Group group) {
        switch (group.partKind) {
        case CHEST:
            // Chest panes are skipped, along with chest glow that hangs on an animated frame.
            return group.layerKind == Layer.PANE || (group.frameRef != null && group.layerKind == Layer.GLOW);
        case HOLO:
            return group.layerKind == Layer.PANE;
        default:
            return false;
        }
    }

    private boolean partVisible(Part part, CelestweaveLook look) {
        // A group draws only on the piece that owns its part, even when groups(piece) returns it.
        return part.piece == piece && part.visible(look);
    }

    /**
     * Sets a group's color: the animated frame color if the pose sets one,
     * white for panes, otherwise the glow or baked color scaled by the pose
     * brightness.
     */
    private void applyColor(Group group, CelestweavePose pose) {
        Frame frame = group.frameRef;
        // frame.index selects the slot in each of the pose's per-frame arrays.
        if (frame != null && pose.colored[frame.index]) {
            int i = frame.index;
            GL11.glColor4f(pose.r[i], pose.g[i], pose.b[i], pose.a[i]);
            return;
        }
        if (group.layerKind == Layer.PANE) {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            return;
        }
        float k = pose.brightness;
        if (group.tintKind == Tint.GLOW) {
            GL11.glColor4f(MathUtils.clampUnit(pose.glowR * k), MathUtils.clampUnit(pose.glowG * k),
                    MathUtils.clampUnit(pose.glowB * k), 1.0F);
        } else {
            GL11.glColor4f(MathUtils.clampUnit(group.rgb[0] * k), MathUtils.clampUnit(group.rgb[1] * k),
                    MathUtils.clampUnit(group.rgb[2] * k), 1.0F);
        }
    }

    private void draw(Group group, CelestweavePose pose, float scale) {
        Frame frame = group.frameRef;
        // A frame the pose hides suppresses its group entirely.
        if (frame != null && !pose.visible(frame)) {
            return;
        }

        GL11.glPushMatrix();
        enterAnchor(group.bone, frame, pose, scale);

        // Shift the texture matrix to the group's current strip frame.
        int texFrame = (frame != null) ? pose.texFrame[frame.index] : 0;
        // Frame 0 needs no shift. For example, texFrame 3 with strideU 0.25 shifts U by 0.75.
        boolean shifted = group.strip != null && texFrame > 0;
        if (shifted) {
            // Modelview mode is restored before the group is drawn, so the model's geometry uses
            // the modelview matrix.
            GL11.glMatrixMode(GL11.GL_TEXTURE);
            GL11.glPushMatrix();
            GL11.glTranslatef(texFrame * group.strip.strideU, 0.0F, 0.0F);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
        }

        CelestweaveObjModel.INSTANCE.call(group);

        if (shifted) {
            GL11.glMatrixMode(GL11.GL_TEXTURE);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
        }
        GL11.glPopMatrix();
    }

    /**
     * Place the modelview on a group's anchor: the scaled bone, then the
     * frame's chain from its outermost parent down to the frame itself.
     */
    void enterAnchor(int bone, Frame frame, CelestweavePose pose, float scale) {
        // Moves to the bone's pivot and rotation in model pixels, then scales OBJ units to match.
        bones[bone].func_78794_c(scale);
        GL11.glScalef(scale, scale, scale);
        if (frame != null) {
            applyFrame(frame, pose);
        }
    }

    private void applyFrame(Frame frame, CelestweavePose pose) {
        if (frame.parentFrame != null) {
            // Parents are applied first, so the outermost transform comes first. The parentFrame
            // chain must end in null.
            applyFrame(frame.parentFrame, pose);
        }
        if (frame.chainBuffer != null) {
            // The buffer is reused every frame, and glMultMatrix reads from its current position.
            frame.chainBuffer.rewind();
            GL11.glMultMatrix(frame.chainBuffer);
        }
        int i = frame.index;
        GL11.glTranslatef(frame.pivot[0] + pose.dx[i], frame.pivot[1] + pose.dy[i], frame.pivot[2] + pose.dz[i]);
        float rz = frame.rot[2] + pose.rz[i];
        float ry = frame.rot[1] + pose.ry[i];
        float rx = frame.rot[0] + pose.rx[i];
        // rotations are issued in Z, Y, X order
        if (rz != 0) {
            GL11.glRotatef(rz * RAD_TO_DEG, 0, 0, 1);
        }
        if (ry != 0) {
            GL11.glRotatef(ry * RAD_TO_DEG, 0, 1, 0);
        }
        if (rx != 0) {
            GL11.glRotatef(rx * RAD_TO_DEG, 1, 0, 0);
        }
        if (pose.sx[i] != 1.0F || pose.sy[i] != 1.0F || pose.sz[i] != 1.0F) {
            // Scales are floored at 0.001, so a zero or negative pose scale cannot flatten or
            // mirror the group. For example, sx 0 becomes 0.001.
            GL11.glScalef(Math.max(0.001F, pose.sx[i]), Math.max(0.001F, pose.sy[i]), Math.max(0.001F, pose.sz[i]));
        }
    }

}
