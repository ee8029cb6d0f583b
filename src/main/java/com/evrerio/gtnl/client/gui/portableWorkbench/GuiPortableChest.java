/*
 * Client screens for the portable chest tiers. Each PortableChestType gets a
 * ContainerPortableChest over the chest item, sized from the type's rowLength and rows with a
 * 12-pixel margin and titled by a key built from the type name. The public constructor also takes
 * a storage host. The protected one builds the container without a host, and each nested class
 * fixes one tier so it can be created from just the player inventory and the stack.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.IPortableStorageHost;
import com.evrerio.gtnl.common.item.items.PortableChestType;

import java.util.Locale;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

/**
 * The screen of a portable chest tier; one nested class per tier opens it from the hand.
 */
public class GuiPortableChest extends GuiPortableStorage {

    /**
     * Here the host goes to the container's host-taking constructor; grid size, margin and title
     * are the same as in the host-less path.
     */
    public GuiPortableChest(PortableChestType type, InventoryPlayer playerInventory, ItemStack chestItem,
        IPortableStorageHost host) {
        super(
            new ContainerPortableChest(playerInventory, chestItem, type, host),
            type.rowLength,
            type.rows,
            12,
            title(type));
    }

    /**
     * This constructor differs from the public one only in leaving the host out of the container;
     * the nested tier classes call it.
     */
    protected GuiPortableChest(PortableChestType type, InventoryPlayer playerInventory, ItemStack chestItem) {
        super(new ContainerPortableChest(playerInventory, chestItem, type), type.rowLength, type.rows, 12, title(type));
    }

    /**
     * Lowercasing under Locale.ROOT keeps the key the same whatever the user's locale. For
     * example, DARKSTEEL gives container.gtnl.portable_chest.darksteel.
     */
    private static String title(PortableChestType type) {
        return "container.gtnl.portable_chest." + type.name()
            .toLowerCase(Locale.ROOT);
    }

    /**
     * Copper fixes COPPER. Each nested class below follows the same pattern, passing its own
     * constant to the protected, host-less constructor.
     */
    public static class Copper extends GuiPortableChest {

        public Copper(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.COPPER, playerInventory, chestItem);
        }
    }

    public static class Iron extends GuiPortableChest {

        public Iron(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.IRON, playerInventory, chestItem);
        }
    }

    public static class Silver extends GuiPortableChest {

        public Silver(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.SILVER, playerInventory, chestItem);
        }
    }

    public static class Steel extends GuiPortableChest {

        public Steel(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.STEEL, playerInventory, chestItem);
        }
    }

    public static class Gold extends GuiPortableChest {

        public Gold(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.GOLD, playerInventory, chestItem);
        }
    }

    public static class Diamond extends GuiPortableChest {

        public Diamond(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.DIAMOND, playerInventory, chestItem);
        }
    }

    public static class Crystal extends GuiPortableChest {

        public Crystal(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.CRYSTAL, playerInventory, chestItem);
        }
    }

    public static class Obsidian extends GuiPortableChest {

        public Obsidian(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.OBSIDIAN, playerInventory, chestItem);
        }
    }

    public static class Netherite extends GuiPortableChest {

        public Netherite(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.NETHERITE, playerInventory, chestItem);
        }
    }

    public static class DarkSteel extends GuiPortableChest {

        public DarkSteel(InventoryPlayer playerInventory, ItemStack chestItem) {
            super(PortableChestType.DARKSTEEL, playerInventory, chestItem);
        }
    }
}
