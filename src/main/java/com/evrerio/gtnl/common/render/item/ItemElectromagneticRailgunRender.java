/*
 * Renders the electromagnetic railgun from an OBJ model for ItemGunRender, supplying the GL
 * transforms for first-person, ground and inventory views and a draw step that anchors the muzzle
 * and draws the textured body. A separate static check tells the first-person item renderer when
 * to keep the railgun raised.
 */
package com.evrerio.gtnl.common.render.item;

import com.evrerio.gtnl.client.railgun.RailgunBolts;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.AdvancedModelLoader;
import net.minecraftforge.client.model.IModelCustom;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class ItemElectromagneticRailgunRender extends ItemGunRender {

    private static final String ROOT = "sciencenotleisure:models/electromagnetic_railgun/";

    /**
     * Model and texture are loaded once per renderer instance, when it is built, from the shared
     * ROOT folder.
     */
    private final IModelCustom model = AdvancedModelLoader.loadModel(new ResourceLocation(ROOT + "electromagnetic_railgun.obj"));
    private final ResourceLocation base = new ResourceLocation(ROOT + "base.png");

    /**
     * Whether the first-person renderer skips its equip reset, so the railgun stays raised while it
     * is held. Other renderer instances are never held back.
     */
    public static boolean keepsRaised(ItemRenderer self, ItemRenderer view, EntityClientPlayerMP player) {
        // All three must hold; a null player yields false before isHeld is called, and any
        // renderer other than the given view yields false too.
        return self == view && player != null && ElectromagneticRailgun.isHeld(player);
    }

    @Override
    protected void firstPerson() {
        swingIntoView();
        // GL multiplies each call onto the current matrix, so vertices are scaled first, then
        // tilted, then shifted by this offset, then swung into view.
        GL11.glTranslatef(-0.1f, 0.12f, -0.48f);
        tiltInHand();
        GL11.glScalef(HAND_SCALE, HAND_SCALE, HAND_SCALE);
    }

    @Override
    protected void ground() {
        GL11.glScalef(1.4f, 1.4f, 1.4f);
        GL11.glTranslatef(0.0f, 0.15f, 0.0f);
    }

    @Override
    protected void inventory() {
        // An inventory slot is 16 pixels: moving to (8, 8) centres the model, and the negative Y
        // scale flips it because GUI Y grows downward.
        GL11.glTranslatef(8.0f, 8.0f, 0.0f);
        GL11.glScalef(16.0f, -16.0f, 16.0f);
        GL11.glRotatef(30.0f, 1.0f, 0.0f, 0.0f);
        GL11.glRotatef(45.0f, 0.0f, 1.0f, 0.0f);
        // The final 0.6 shrinks the model to fit the slot, making one model unit 9.6 pixels (16 ×
        // 0.6).
        GL11.glScalef(0.6f, 0.6f, 0.6f);
    }

    @Override
    protected void draw(ItemRenderType type, ItemStack item, Object[] data) {
        // Runs under the same matrix as the body, so the muzzle anchor follows this view's
        // transform.
        anchorMuzzle(type, data, RailgunBolts.MUZZLE);
        // Binds base.png through the client texture manager so the body part is drawn with it.
        Minecraft.func_71410_x().field_71446_o.func_110577_a(base);
        model.renderPart("body");
    }
}
