/*
 * Melts items into Thaumcraft essentia inside a single-slot GregTech machine powered by EU. Once a
 * second on the server, it melts up to one item per tier from the slot. Each item costs one amp of
 * the tier's voltage, and its aspects are added to the essentia list, which is saved with the
 * machine.
 */
package com.evrerio.gtnl.common.machine.basicMachine;

import static gregtech.api.enums.GTValues.V;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTETieredMachineBlock;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * A small smeltery that melts items into essentia: once a second it melts as many items from its slot as its tier,
 * each for one amp of its tier's EU, and adds their Thaumcraft aspects to the essentia it holds.
 */
public class SmallEssentiaSmeltery extends MTETieredMachineBlock {

    /**
     * Running total of melted aspects; it grows with each melted item and persists through NBT.
     */
    private final AspectList essentia = new AspectList();

    public SmallEssentiaSmeltery(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, 1, new String[0]);
    }

    public SmallEssentiaSmeltery(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 1, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new SmallEssentiaSmeltery(mName, mTier, mDescriptionArray, mTextures);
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
        if (!base.isServerSide() || tick % 20 != 0) return;
        // Melts at most mTier items per second; tier 3 melts three items for three amps of V[3].
        for (int i = 0; i < mTier; i++) {
            ItemStack input = mInventory[0];
            AspectList aspects = ThaumcraftApiHelper.getObjectAspects(input);
            // Stops at the first item with no aspects or with too little stored energy; that item
            // is neither melted nor paid for.
            if (aspects == null || aspects.size() == 0 || !base.decreaseStoredEnergyUnits(V[mTier], false)) return;
            // Adds each aspect in its full amount for the single item melted.
            for (Aspect aspect : aspects.getAspects()) essentia.add(aspect, aspects.getAmount(aspect));
            // Uses up one input item and clears the slot when it runs out.
            if (--input.field_77994_a <= 0) mInventory[0] = null;
        }
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        // The essentia list writes itself into the machine's tag and reads itself back from it.
        essentia.writeToNBT(nbt);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        essentia.readFromNBT(nbt);
    }
}
