/*
 * Builds the client-side screen for the backpack a player is wearing. It finds the worn stack,
 * reads its portable type from a copy, and picks the matching GUI class for that type. All
 * non-ender chests share one client storage host.
 */
package com.evrerio.gtnl.client.celestweave;

import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableEnderChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortablePortableCompressedChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortablePortableInfinityChest;
import com.evrerio.gtnl.common.celestweave.CelestweaveBackpack;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.IPortableStorageHost;
import com.evrerio.gtnl.common.item.items.PortableItem;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

@SideOnly(Side.CLIENT)
public class CelestweaveBackpackClient {

    /**
     * The client GUI for the worn backpack, chosen by its portable type and built on a copy of the
     * worn stack against {@link CelestweaveBackpack#clientHost()}. Returns {@code null} unless a
     * backpack is worn.
     */
    public static Object gui(EntityPlayer player) {
        ItemStack worn = CelestweaveBackpack.wornBackpack(player);
        if (worn == null) {
            return null;
        }
        ItemStack stack = worn.func_77946_l();
        PortableItem.PortableType type = PortableItem.getPortableType(stack);
        // Fetched before the switch even though the ender-chest branch never uses it.
        IPortableStorageHost host = CelestweaveBackpack.clientHost();
        return switch (type) {
            // Ignores both the copied stack and the host; its contents come from the player's own
            // ender inventory instead.
            case ENDERCHEST -> new GuiPortableEnderChest(player.field_71071_by, player.func_71005_bN(), true);
            case COMPRESSEDCHEST -> new GuiPortablePortableCompressedChest(stack, player.field_71071_by, host);
            case INFINITYCHEST -> new GuiPortablePortableInfinityChest(stack, player.field_71071_by, host);
            // Any type not matched above lands here, so a new portable type opens as a plain chest
            // of whatever kind CelestweaveBackpack.chestType maps it to.
            default -> new GuiPortableChest(CelestweaveBackpack.chestType(type), player.field_71071_by, stack, host);
        };
    }
}
