/*
 * Rewrites an ItemStack's display name after vanilla computes it, when its tag compound carries
 * gtnlYogLink.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class MixinItemStackYogTerminalName {

    @Shadow
    public NBTTagCompound field_77990_d;

    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void gtnl$yogTerminalName(CallbackInfoReturnable<String> cir) {
        if (field_77990_d != null && field_77990_d.func_74764_b("gtnlYogLink")) {
            // The original name becomes the first format argument of the disguised translation
            // key, so a stack named Stone shows that key's text with Stone substituted; stacks
            // without a tag or the key keep their name.
            cir.setReturnValue(StatCollector.func_74837_a("item.gtnl.yog_sothoth_terminal.disguised", new Object[] { cir.getReturnValue() }));
        }
    }
}
