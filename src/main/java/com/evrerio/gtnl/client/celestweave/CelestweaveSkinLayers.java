package com.evrerio.gtnl.client.celestweave;

import com.evrerio.gtnl.common.celestweave.CelestweaveData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.EntityLivingBase;

/**
 * Hides the model layers covered by worn Celestweave pieces (slot 0: headwear
 * and head children, slot 1: body and arm children, slots 2 or 3: leg
 * children) and restores every hidden renderer afterwards.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveSkinLayers {

    /**
     * This holds only renderers this class switched off, so restore re-enables nothing that was
     * hidden by other code.
     */
    private static final List<ModelRenderer> HIDDEN = new ObjectArrayList<>();

    /** Restores earlier hidden layers, then hides those covered by the entity's pieces. */
    public static void hide(ModelBiped model, EntityLivingBase entity) {
        // Layers from the previous call are restored first, so hidden state never carries over to
        // another entity or model.
        restore();
        // A concealed wearer ends up with every layer visible.
        if (CelestweaveClientEvents.concealed(entity)) return;
        if (CelestweaveData.piece(entity, 0) != null) {
            // Headwear is hidden itself, while for the head only its children are hidden.
            hidePart(model.field_78114_d);
            hideChildren(model.field_78116_c);
        }
        if (CelestweaveData.piece(entity, 1) != null) {
            hideChildren(model.field_78115_e);
            hideChildren(model.field_78112_f);
            hideChildren(model.field_78113_g);
        }
        if (CelestweaveData.piece(entity, 2) != null
            || CelestweaveData.piece(entity, 3) != null) {
            hideChildren(model.field_78123_h);
            hideChildren(model.field_78124_i);
        }
    }

    /** Hides only the children of the given arm when the slot-1 piece is worn. */
    public static void hideArm(ModelRenderer arm, EntityLivingBase entity) {
        // Arm rendering also restores first, so layers hidden by hide are shown again before the
        // arm is checked.
        restore();
        if (CelestweaveData.piece(entity, 1) != null
            && !CelestweaveClientEvents.concealed(entity)) {
            hideChildren(arm);
        }
    }

    /** Makes every hidden renderer visible again. */
    public static void restore() {
        for (ModelRenderer layer : HIDDEN) layer.field_78806_j = true;
        HIDDEN.clear();
    }

    private static void hideChildren(ModelRenderer part) {
        if (part == null || part.field_78805_m == null) return;
        for (Object o : part.field_78805_m) {
            if (o instanceof ModelRenderer) hidePart((ModelRenderer) o);
        }
    }

    private static void hidePart(ModelRenderer part) {
        // Already invisible parts are skipped. This keeps duplicates out of HIDDEN and stops
        // restore from showing a part that started hidden.
        if (part == null || !part.field_78806_j) return;
        part.field_78806_j = false;
        HIDDEN.add(part);
    }
}
