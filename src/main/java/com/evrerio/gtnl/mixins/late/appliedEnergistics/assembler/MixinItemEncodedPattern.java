/*
 * Intercepts getPatternForItem at its head. A stack whose tag holds a compound under "out" is
 * built into a DireCraftingPatternDetails and returned in place of AE2's own decoding. Any other
 * stack, including null or an untagged stack, continues to the original method.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.assembler;

import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.items.misc.ItemEncodedPattern;

import com.evrerio.gtnl.utils.DireCraftingPatternDetails;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemEncodedPattern.class, remap = false)
public abstract class MixinItemEncodedPattern {

    /** An encoded dire pattern (its output one tag, not a list) is a dire crafting pattern. */
    @Inject(method = "getPatternForItem", at = @At("HEAD"), cancellable = true)
    private void gtnl$direPattern(ItemStack is, World world, CallbackInfoReturnable<ICraftingPatternDetails> cir) {
        NBTTagCompound tag = is == null ? null : is.func_77978_p();
        // NBT type 10 is a compound. A list under "out", or a missing key, leaves the stack to
        // AE2.
        if (tag == null || tag.func_150299_b("out") != 10) return;
        try {
            cir.setReturnValue(new DireCraftingPatternDetails(is));
        } catch (RuntimeException e) {
            // A stack that fails to build as a dire pattern yields null instead of falling back to
            // AE2's parser.
            cir.setReturnValue(null);
        }
    }
}
