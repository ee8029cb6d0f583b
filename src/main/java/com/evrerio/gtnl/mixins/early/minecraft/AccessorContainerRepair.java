package com.evrerio.gtnl.mixins.early.minecraft;

import net.minecraft.inventory.ContainerRepair;
import net.minecraft.inventory.IInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The anvil's two input slots, its result slot and the material count a repair takes, for the portable anvil's
 * replacement slots.
 */
@Mixin(ContainerRepair.class)
public interface AccessorContainerRepair {

    @Accessor("field_82853_g")
    IInventory getInputSlots();

    @Accessor("field_82852_f")
    IInventory getOutputSlots();

    @Accessor("field_82856_l")
    int getStackSizeToBeUsedInRepair();
}
