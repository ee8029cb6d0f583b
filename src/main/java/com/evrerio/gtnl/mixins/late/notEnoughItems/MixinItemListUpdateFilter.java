/*
 * Replaces the body of NEI's anonymous item-list filter task with NEIItemListFilter.filter, which
 * is handed the task itself.
 */
package com.evrerio.gtnl.mixins.late.notEnoughItems;

import codechicken.nei.RestartableTask;

import com.evrerio.gtnl.compat.nei.NEIItemListFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * NEI's item-list filter task ({@code ItemList.updateFilter}) filters sequentially and keeps NEI's load order.
 */
@Mixin(targets = "codechicken.nei.ItemList$1", remap = false)
public abstract class MixinItemListUpdateFilter {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private void gtnl$filterSequentially(CallbackInfo ci) {
        // The task object is passed as a RestartableTask so the filter can work with it directly.
        NEIItemListFilter.filter((RestartableTask) (Object) this);
        // Cancelling means NEI's own execute body never runs.
        ci.cancel();
    }
}
