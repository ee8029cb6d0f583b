// Stand-in for ModularUI 2's UISettings: only what this mod calls.
package com.cleanroommc.modularui.screen;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;

public class UISettings {

    private Supplier<? extends Container> containerSupplier;
    private Predicate<EntityPlayer> canInteractWith;

    public void customContainer(Supplier<? extends Container> containerSupplier) {
        this.containerSupplier = containerSupplier;
    }

    public void canInteractWith(Predicate<EntityPlayer> canInteractWith) {
        this.canInteractWith = canInteractWith;
    }

    /** The custom container, or a plain ModularContainer as ModularUI's default. */
    public Container createContainer() {
        return containerSupplier != null ? containerSupplier.get() : new ModularContainer() {

            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return canPlayerInteractWithUI(player);
            }
        };
    }

    public boolean canPlayerInteractWithUI(EntityPlayer player) {
        return canInteractWith == null || canInteractWith.test(player);
    }
}
