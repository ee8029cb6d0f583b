/*
 * Opens Enhanced Loot Bags bags inside a GregTech machine with ten slots: slot 0 holds bags, and
 * slots 1 to 9 receive loot. Once a second on the server, it asks the loot bag mod for the loot of
 * the bag in slot 0. It then merges that loot into a scratch copy of the output slots. Only when
 * every stack fits and the energy can be paid does it commit the copy and use up one bag.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import static gregtech.api.enums.GTValues.V;

import java.util.List;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTETieredMachineBlock;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;

import eu.usrv.enhancedlootbags.EnhancedLootBags;

/**
 * Opens Enhanced Loot Bags bags into their contents: once a second, for one amp of LV, it takes a bag from its input
 * slot (0) and puts the loot of the bag's group into its nine output slots, when all of it fits.
 */
public class LootBagRedemption extends MTETieredMachineBlock {

    public LootBagRedemption(int id, String name, String nameRegional, int tier) {
        // Ten slots: index 0 is the bag input, and 1 to 9 are outputs.
        super(id, name, nameRegional, tier, 10, new String[0]);
    }

    public LootBagRedemption(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 10, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new LootBagRedemption(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return true;
    }

    @Override
    public boolean isEnetInput() {
        return true;
    }

    @Override
    public long maxEUInput() {
        return V[mTier];
    }

    @Override
    public long maxEUStore() {
        return V[mTier] * 64L;
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        // Works only on the server, and only on every twentieth tick.
        if (!base.isServerSide() || tick % 20 != 0) return;
        List<ItemStack> loot = EnhancedLootBags.getLoot(mInventory[0]);
        if (loot == null) return;
        ItemStack[] outputs = new ItemStack[mInventory.length];
        // Works on copies, so a bag whose loot does not fit leaves the real output slots
        // untouched.
        for (int i = 1; i < outputs.length; i++) outputs[i] = ItemStack.func_77944_b(mInventory[i]);
        // One stack that does not fit aborts the whole bag; nothing is taken and nothing is paid.
        for (ItemStack stack : loot) if (!insert(outputs, stack)) return;
        // Energy is drawn only after all loot fits, and it is always one LV amp, whatever the
        // machine's tier.
        if (!base.decreaseStoredEnergyUnits(V[1], false)) return;
        System.arraycopy(outputs, 1, mInventory, 1, outputs.length - 1);
        // Uses up one bag and clears the slot when the last bag is gone.
        if (--mInventory[0].field_77994_a <= 0) mInventory[0] = null;
    }

    /** Merges the stack into the output slots; answers whether all of it fitted. */
    private static boolean insert(ItemStack[] outputs, ItemStack stack) {
        // An empty slot takes the whole remainder. A matching slot takes what room it has left: a
        // slot holding 60 of 64 takes 4 from a stack of 10, and the other 6 go on to later slots.
        for (int i = 1; i < outputs.length && stack.field_77994_a > 0; i++) {
            ItemStack slot = outputs[i];
            if (slot == null) {
                outputs[i] = stack.func_77946_l();
                stack.field_77994_a = 0;
            } else if (slot.func_77969_a(stack) && ItemStack.func_77970_a(slot, stack)) {
                int moved = Math.min(stack.field_77994_a, slot.func_77976_d() - slot.field_77994_a);
                slot.field_77994_a += moved;
                stack.field_77994_a -= moved;
            }
        }
        return stack.field_77994_a == 0;
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {}

    @Override
    public void loadNBTData(NBTTagCompound nbt) {}
}
