/*
 * Runs a vanilla crafting grid from a held portable item. The item stack gets an ID when the GUI
 * opens, and the GUI stays open only while the held stack carries that same ID.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.common.item.items.PortableItem;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ContainerWorkbench;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ContainerPortableBasicWorkbench extends ContainerWorkbench {

    private final String portableID;

    public ContainerPortableBasicWorkbench(EntityPlayer player, World world, ItemStack portableItemStack) {
        super(player.field_71071_by, world, 0, 0, 0);
        // The ID is stored once so that later checks compare against this exact stack.
        this.portableID = PortableItem.ensurePortableID(portableItemStack);
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        ItemStack held = player.func_70694_bm();
        return PortableItem.matchesPortableID(held, portableID);
    }
}
