// Stand-in for Forge 1.7.10's ForgeHooksClient: the render pass and the armour model hook the host's frame uses.
package net.minecraftforge.client;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public class ForgeHooksClient {

    static int renderPass = -1;

    public static void setRenderPass(int pass) {
        renderPass = pass;
    }

    /** The armour item's own model, or the renderer's default one. */
    public static ModelBiped getArmorModel(EntityLivingBase entity, ItemStack stack, int slot, ModelBiped fallback) {
        ModelBiped model = stack.func_77973_b().getArmorModel(entity, stack, slot);
        return model == null ? fallback : model;
    }
}
