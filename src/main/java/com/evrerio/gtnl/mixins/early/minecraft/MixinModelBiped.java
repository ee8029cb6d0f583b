/*
 * Overrides the biped arm pose for any living entity whose func_70694_bm stack is the railgun. The
 * injection runs at the return of setRotationAngles, after vanilla has set the model's angles, so
 * these assignments replace vanilla's values for both arms; each arm copies field_78116_c's two
 * angles and adds fixed offsets.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ModelBiped.class, remap = true)
public class MixinModelBiped {

    @Shadow
    public ModelRenderer field_78116_c;

    @Shadow
    public ModelRenderer field_78112_f;

    @Shadow
    public ModelRenderer field_78113_g;

    @Inject(method = "setRotationAngles", at = @At("RETURN"))
    public void gtnl$poseRailgunArms(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale, Entity entity,
            CallbackInfo ci) {
        if (!(entity instanceof EntityLivingBase living)) return;
        ItemStack held = living.func_70694_bm();
        if (!ElectromagneticRailgun.is(held)) return;

        // With field_78116_c.field_78795_f at 0.2, field_78112_f gets -1.28 here, and
        // field_78113_g below gets -1.22.
        field_78112_f.field_78795_f = -1.48F + field_78116_c.field_78795_f;
        field_78112_f.field_78796_g = field_78116_c.field_78796_g;
        field_78112_f.field_78808_h = 0.0F;

        field_78113_g.field_78795_f = -1.42F + field_78116_c.field_78795_f;
        // field_78113_g is turned an extra 0.42 and given -0.14 on field_78808_h, so the two arms
        // are not mirrored copies.
        field_78113_g.field_78796_g = field_78116_c.field_78796_g + 0.42F;
        field_78113_g.field_78808_h = -0.14F;
    }

}
