/*
 * Holds a single storage cell in a one-slot inventory, together with a priority, and saves both in
 * the part's NBT. Every change to the slot and every priority change calls saveChanges. A
 * non-sneaking right-click opens the dock's GUI from the server through GTNLGuiHandler.
 */
package com.evrerio.gtnl.common.part;

import appeng.helpers.IPriorityHost;
import appeng.parts.PartBasicState;
import appeng.util.Platform;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.common.item.items.PortableItem;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.Vec3;

/**
 * A part holding one storage cell for the network, with a priority.
 */
public class PartMECellDock extends PartBasicState implements IPriorityHost {

    private final IInventory cell = new InventoryBasic("cell", false, 1) {

        @Override
        public int func_70297_j_() {
            // The slot holds one item at most, even for stackable items.
            return 1;
        }

        @Override
        public void func_70296_d() {
            // Any change to the slot marks the part for saving.
            PartMECellDock.this.saveChanges();
        }
    };
    private int priority = 0;

    public PartMECellDock(ItemStack is) {
        super(is);
    }

    public IInventory getCellInventory() {
        return this.cell;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(int newValue) {
        this.priority = newValue;
        this.saveChanges();
    }

    @Override
    public void readFromNBT(NBTTagCompound data) {
        super.readFromNBT(data);
        // Clearing first leaves the dock empty when the saved list has no cell, instead of keeping
        // the previous one.
        this.cell.func_70299_a(0, null);
        // Type 10 reads the list of compound entries written by PortableItem.writeItems.
        PortableItem.readItems(data.func_150295_c("cell", 10), this.cell);
        // A missing "priority" key reads as 0.
        this.priority = data.func_74762_e("priority");
    }

    @Override
    public void writeToNBT(NBTTagCompound data) {
        super.writeToNBT(data);
        data.func_74782_a("cell", PortableItem.writeItems(this.cell));
        data.func_74768_a("priority", this.priority);
    }

    @Override
    public boolean onPartActivate(EntityPlayer player, Vec3 pos) {
        // Sneak-clicks return false and are not handled here.
        if (player.func_70093_af()) {
            return false;
        }
        // The client only reports the click as handled; the GUI is opened on the server.
        if (Platform.isClient()) {
            return true;
        }
        GTNLGuiHandler.openGui(player, GuiType.MECellDockGUI, this.getSide(), this.getHost().getTile());
        return true;
    }
}
