/*
 * Redirects the movement call in an item entity's update to ItemEntityHooks, which is given the
 * motion values and decides the movement, including floating up in lava.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.common.item.ItemEntityHooks;

import net.minecraft.entity.item.EntityItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * An item entity's move goes through ItemEntityHooks, which lets it float up in lava.
 */
@Mixin(value = EntityItem.class, remap = true)
public abstract class MixinEntityItemFloatOnLava {

    /**
     * Because a redirect replaces the call, the original move no longer runs, so the hook must
     * perform the move itself or the item stops moving.
     */
    @Redirect(
        method = "func_70071_h_",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/item/EntityItem;func_70091_d(DDD)V"))
    private void gtnl$moveFloatingOnLava(EntityItem item, double mx, double my, double mz) {
        ItemEntityHooks.moveFloatingOnLava(item, mx, my, mz);
    }
}
