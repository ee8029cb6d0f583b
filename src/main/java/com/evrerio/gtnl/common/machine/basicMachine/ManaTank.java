/*
 * Stores Botania mana in a single-slot GregTech machine. On every server tick, a mana item in the
 * slot that may export to a pool gives mana to the tank. The amount is capped by a per-tick limit
 * and by the room left in the tank. The stored amount is saved as mMana.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTETieredMachineBlock;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import vazkii.botania.api.mana.IManaItem;

/**
 * A tank that holds Botania mana, as much as a mana pool: a mana item in its slot gives its mana into the tank, up to
 * 1000 a tick, as a pool takes it from items.
 */
public class ManaTank extends MTETieredMachineBlock {

    /**
     * The most mana the tank holds; transfers stop once mMana reaches it.
     */
    private static final int CAPACITY = 1_000_000;
    private int mMana;

    public ManaTank(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 1, 1, new String[0]);
    }

    public ManaTank(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 1, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new ManaTank(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        ItemStack stack = mInventory[0];
        // Requires a mana item that agrees to export to a pool; there is no pool here, so null is
        // passed.
        if (!base.isServerSide() || stack == null || !(stack.func_77973_b() instanceof IManaItem item)
            || !item.canExportManaToPool(stack, null)) return;
        // Takes the smallest of 1000, the item's mana and the room left: an item with 500 mana and
        // a tank at 999,800 moves 200.
        int moved = Math.min(1000, Math.min(item.getMana(stack), CAPACITY - mMana));
        if (moved <= 0) return;
        // Drains the item by the same amount the tank gains, so no mana is created.
        item.addMana(stack, -moved);
        mMana += moved;
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        nbt.func_74768_a("mMana", mMana);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        mMana = nbt.func_74762_e("mMana");
    }
}
