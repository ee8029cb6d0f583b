/*
 * Offers the AE2 crafting patterns held in mPatterns to the ME network. When the network runs one
 * of them, it takes the ingredients into the hatch's item slots, where the machine uses them as it
 * would from an input bus. The grid node comes from a proxy that is made on first use and joins a
 * neighbouring grid on each server tick. provideCrafting reports every pattern that decodes.
 * pushPattern stores a table's ingredients all or none: it fills a copy of the slots and writes
 * the copy back only when every ingredient fits. The patterns are saved as a list keyed by slot
 * index.
 */
package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.common.tileentities.machines.MTEHatchInputBusME;

import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingProviderHelper;
import appeng.api.util.IInterfaceViewable;
import appeng.api.util.DimensionalCoord;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * A crafting input hatch that AE2 patterns push their ingredients into; shown in the interface terminal.
 */
public class SuperCraftingInputHatchME extends MTEHatchInputBus
    implements IGridProxyable, ICraftingProvider, IInterfaceViewable {

    /**
     * Size of mPatterns; saveNBTData loops over it, and loadNBTData uses it to bound slot indices.
     */
    public static final int PATTERN_SLOTS = 36;
    public final ItemStack[] mPatterns = new ItemStack[PATTERN_SLOTS];
    private AENetworkProxy proxy;

    public SuperCraftingInputHatchME(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 10);
    }

    public SuperCraftingInputHatchME(String name, int tier, int slots, String[] description, ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new SuperCraftingInputHatchME(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
    }

    @Override
    public AENetworkProxy getProxy() {
        // Made on first use and then reused, so getGridNode, onPostTick and onRemoval all work
        // with the same proxy.
        if (proxy == null) proxy = new AENetworkProxy(this, "proxy", getStackForm(1), true);
        return proxy;
    }

    @Override
    public IGridNode getGridNode(ForgeDirection dir) {
        return getProxy().getNode();
    }

    @Override
    public DimensionalCoord getLocation() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        return new DimensionalCoord(base.getWorld(), base.getXCoord(), base.getYCoord(), base.getZCoord());
    }

    @Override
    public void gridChanged() {}

    @Override
    public void onRemoval() {
        // Runs when the hatch is removed, so the proxy's node does not outlive the hatch.
        getProxy().invalidate();
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        // Runs on every tick but only on the server; the client never touches the grid.
        if (base.isServerSide()) MTEHatchInputBusME.joinNeighbourGrid(getProxy(), base);
    }

    @Override
    public void provideCrafting(ICraftingProviderHelper craftingTracker) {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        // A slot is skipped when it is empty, when its item is not an ICraftingPatternItem, or
        // when the item cannot decode it. With no base entity, the decode gets a null world.
        for (ItemStack pattern : mPatterns) {
            if (pattern == null || !(pattern.func_77973_b() instanceof ICraftingPatternItem item)) continue;
            ICraftingPatternDetails details = item.getPatternForItem(pattern, base == null ? null : base.getWorld());
            if (details != null) craftingTracker.addCraftingOption(this, details);
        }
    }

    /** Takes the table's ingredients into the hatch's slots, all or none. */
    @Override
    public boolean pushPattern(ICraftingPatternDetails patternDetails, InventoryCrafting table) {
        // Works on copies of the current stacks, so a push that fails leaves mInventory unchanged.
        ItemStack[] slots = new ItemStack[mInventory.length];
        for (int i = 0; i < slots.length; i++) slots[i] = mInventory[i] == null ? null : mInventory[i].func_77946_l();
        for (int i = 0; i < table.func_70302_i_(); i++) {
            ItemStack input = table.func_70301_a(i);
            if (input == null) continue;
            int left = input.field_77994_a;
            // Slots are visited in order. An empty slot takes the ingredient as soon as it is
            // reached, even if a later slot holds the same item. A matching slot takes only as
            // much as its max stack size allows. Example: slot 0 holds 60 of an item that stacks
            // to 64 and slot 1 is empty; for 10 more of that item, 4 join slot 0 and 6 go to slot
            // 1.
            for (int s = 0; s < slots.length && left > 0; s++) {
                ItemStack slot = slots[s];
                if (slot == null) {
                    slots[s] = input.func_77946_l();
                    slots[s].field_77994_a = Math.min(left, input.func_77976_d());
                    left -= slots[s].field_77994_a;
                } else if (slot.func_77969_a(input) && ItemStack.func_77970_a(slot, input)) {
                    int moved = Math.min(left, slot.func_77976_d() - slot.field_77994_a);
                    slot.field_77994_a += moved;
                    left -= moved;
                }
            }
            // If one ingredient does not fully fit, the whole push ends here, before anything is
            // written back.
            if (left > 0) return false;
        }
        // Reached only when every ingredient fit. The copies replace the live slots, and the tile
        // is marked as changed.
        System.arraycopy(slots, 0, mInventory, 0, slots.length);
        func_70296_d();
        return true;
    }

    @Override
    public boolean isBusy() {
        // Always reports free, so the network may push at any time; pushPattern still refuses when
        // the slots cannot hold the ingredients.
        return false;
    }

    @Override
    public TileEntity getTileEntity() {
        return (TileEntity) getBaseMetaTileEntity();
    }

    @Override
    public IChatComponent getNameSuffix() {
        return null;
    }

    @Override
    public String getRawName() {
        return getLocalName();
    }

    @Override
    public ItemStack getDisplayRep() {
        return getStackForm(1);
    }

    @Override
    public ItemStack getSelfRep() {
        return getStackForm(1);
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        NBTTagList patterns = new NBTTagList();
        // Empty pattern slots are skipped. Each saved entry records its index under "Slot", so
        // gaps survive a reload.
        for (int i = 0; i < PATTERN_SLOTS; i++) {
            if (mPatterns[i] == null) continue;
            NBTTagCompound slot = mPatterns[i].func_77955_b(new NBTTagCompound());
            slot.func_74768_a("Slot", i);
            patterns.func_74742_a(slot);
        }
        nbt.func_74782_a("patterns", patterns);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        // Type 10 selects compound entries. Indices outside 0 to PATTERN_SLOTS-1 are ignored, and
        // slots with no entry keep what they already held.
        NBTTagList patterns = nbt.func_150295_c("patterns", 10);
        for (int i = 0; i < patterns.func_74745_c(); i++) {
            NBTTagCompound slot = patterns.func_150305_b(i);
            int index = slot.func_74762_e("Slot");
            if (index >= 0 && index < PATTERN_SLOTS) mPatterns[index] = ItemStack.func_77949_a(slot);
        }
    }
}
