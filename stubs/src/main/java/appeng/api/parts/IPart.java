// Stand-in for AE2's IPart: only what this mod calls.
package appeng.api.parts;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import appeng.api.networking.IGridNode;

public interface IPart {

    ItemStack getItemStack(PartItemStack type);

    IGridNode getGridNode();

    IGridNode getExternalFacingNode();

    void onNeighborChanged();

    // What the part drops besides its item when it is broken off.
    void getDrops(List<ItemStack> drops, boolean wrenched);

    void writeToNBT(NBTTagCompound data);

    void readFromNBT(NBTTagCompound data);
}
