package com.evrerio.gtnl.common.equipment;

import ic2.api.item.IElectricItem;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Adapts an equipment item to IC2's {@link IElectricItem}. An implementor supplies a
 * {@link #capacity} and an energy tier; the IC2 tier and transfer limit follow from the tier.
 */
public interface IEquipmentElectricItem extends IElectricItem {

    /** The equipment's energy tier, mapped to a voltage tier by {@link EquipmentEnergy}. */
    int energyTier(ItemStack stack);

    /** Maximum stored EU for this stack. */
    double capacity(ItemStack stack);

    /** A fresh, full stack of whatever item implements this. */
    default ItemStack charged() {
        // Implementors must be Item subclasses, otherwise this cast throws.
        ItemStack stack = new ItemStack((Item) this);
        // Capacity is evaluated on the new stack before it has any NBT.
        EquipmentEnergy.write(stack, capacity(stack), capacity(stack));
        return stack;
    }

    /**
     * The item cannot discharge into other items.
     */
    default boolean canProvideEnergy(ItemStack stack) {
        return false;
    }

    /** Charged and discharged states are the same item; state lives in the NBT charge value. */
    default Item getChargedItem(ItemStack stack) {
        return (Item) this;
    }

    default Item getEmptyItem(ItemStack stack) {
        return (Item) this;
    }

    @Override
    default double getMaxCharge(ItemStack stack) {
        return capacity(stack);
    }

    @Override
    default int getTier(ItemStack stack) {
        // The IC2 tier is the GT voltage tier index itself.
        return EquipmentEnergy.voltageTier(energyTier(stack));
    }

    @Override
    default double getTransferLimit(ItemStack stack) {
        return EquipmentEnergy.transferLimit(energyTier(stack));
    }
}
