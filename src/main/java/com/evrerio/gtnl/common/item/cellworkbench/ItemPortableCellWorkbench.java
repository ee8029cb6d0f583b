package com.evrerio.gtnl.common.item.cellworkbench;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * A cell workbench carried in the inventory; right-clicking opens it for the hotbar slot it is
 * held in.
 */
public class ItemPortableCellWorkbench extends Item {

    public ItemPortableCellWorkbench() {
        this.func_77625_d(1);
        this.func_77655_b("portable_cell_workbench");
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (!world.field_72995_K) {
            // x carries the inventory slot of the workbench, as PortableCellWorkbenchHost reads it.
            GTNLGuiHandler.openGui(player, GuiType.PortableCellWorkbenchGUI, null, world,
                player.field_71071_by.field_70461_c, 0, 0);
        }
        return stack;
    }
}
