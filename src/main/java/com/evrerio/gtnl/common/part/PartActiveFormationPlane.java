/*
 * Adds to the AE2 formation plane a priority and a CONFIG stack inventory, both saved next to the
 * base plane's NBT under "priority" and "config". Changing the priority and saving the config
 * inventory both go through saveChanges. A non-sneaking right-click opens the plane's GUI from the
 * server through GTNLGuiHandler.
 */
package com.evrerio.gtnl.common.part;

import appeng.api.storage.StorageName;
import appeng.helpers.IPriorityHost;
import appeng.parts.automation.PartBaseFormationPlane;
import appeng.tile.inventory.IAEStackInventory;
import appeng.util.Platform;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.Vec3;

/**
 * A formation plane with a priority and a 63-slot filter (18 slots plus 9 per capacity card);
 * MELoader gives it capacity, fuzzy and inverter cards.
 */
public class PartActiveFormationPlane extends PartBaseFormationPlane implements IPriorityHost {

    /**
     * 18 base slots plus 9 for each of five capacity cards gives 18 + 45 = 63.
     */
    public static final int CONFIG_SIZE = 63;

    /**
     * Reachable by name only as StorageName.CONFIG through getAEInventoryByName.
     */
    public final IAEStackInventory config = new IAEStackInventory(this, CONFIG_SIZE, StorageName.CONFIG);
    private int priority = 0;

    public PartActiveFormationPlane(ItemStack is) {
        super(is);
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
    public void saveAEStackInv() {
        this.saveChanges();
    }

    @Override
    public IAEStackInventory getAEInventoryByName(StorageName name) {
        // Any other storage name has no inventory here and gets null.
        return name == StorageName.CONFIG ? this.config : null;
    }

    @Override
    public void readFromNBT(NBTTagCompound data) {
        super.readFromNBT(data);
        this.config.readFromNBT(data, "config");
        // An old tag without "priority" reads as 0, the default.
        this.priority = data.func_74762_e("priority");
    }

    @Override
    public void writeToNBT(NBTTagCompound data) {
        super.writeToNBT(data);
        this.config.writeToNBT(data, "config");
        data.func_74768_a("priority", this.priority);
    }

    @Override
    public boolean onPartActivate(EntityPlayer player, Vec3 pos) {
        // Sneak-clicks return false, so this part leaves them unhandled.
        if (player.func_70093_af()) {
            return false;
        }
        // The client reports the click as handled but opens nothing; the server opens the GUI.
        if (Platform.isClient()) {
            return true;
        }
        GTNLGuiHandler.openGui(player, GuiType.ActiveFormationPlaneGUI, this.getSide(), this.getHost().getTile());
        return true;
    }
}
