package com.evrerio.gtnl.common.item.items;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

/**
 * Workbenches and chests carried in the hand; the metadata is the PortableType, and right-clicking
 * opens its GUI.
 */
public class PortableItem extends Item {

    private static final String PORTABLE_ID = "PortableID";

    public enum PortableType {

        BASICWORKBENCH(GuiType.PortableBasicWorkBenchGUI, null),
        ADVANCEDWORKBENCH(GuiType.PortableAdvancedWorkBenchGUI, "Items"),
        FURNACE(GuiType.PortableFurnaceGUI, "Items"),
        ANVIL(GuiType.PortableAnvilGUI, null),
        ENDERCHEST(GuiType.PortableEnderChestGUI, null),
        ENCHANTING(GuiType.PortableEnchantingGUI, null),
        COMPRESSEDCHEST(GuiType.PortableCompressedChestGUI, "Contents"),
        INFINITYCHEST(GuiType.PortableInfinityChestGUI, "Contents"),
        COPPER(GuiType.PortableCopperChestGUI, "Items"),
        IRON(GuiType.PortableIronChestGUI, "Items"),
        SILVER(GuiType.PortableSilverChestGUI, "Items"),
        STEEL(GuiType.PortableSteelChestGUI, "Items"),
        GOLD(GuiType.PortableGoldenChestGUI, "Items"),
        DIAMOND(GuiType.PortableDiamondChestGUI, "Items"),
        CRYSTAL(GuiType.PortableCrystalChestGUI, "Items"),
        OBSIDIAN(GuiType.PortableObsidianChestGUI, "Items"),
        NETHERITE(GuiType.PortableNetheriteChestGUI, "Items"),
        DARKSTEEL(GuiType.PortableDarkSteelChestGUI, "Items");

        private static final PortableType[] VALUES = values();

        private final GuiType gui;
        // The tag key the contents are kept under; null for types that keep nothing in the stack.
        private final String contentKey;

        PortableType(GuiType gui, String contentKey) {
            this.gui = gui;
            this.contentKey = contentKey;
        }

        public int getMeta() {
            return ordinal();
        }

        public GuiType getGui() {
            return gui;
        }

        public static PortableType byMeta(int meta) {
            return meta >= 0 && meta < VALUES.length ? VALUES[meta] : null;
        }

        /** Writes the inventory into the stack under this type's content key. */
        public void saveInventory(ItemStack stack, IInventory inventory) {
            if (contentKey == null || stack == null) return;
            if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
            stack.func_77978_p()
                .func_74782_a(contentKey, writeItems(inventory));
        }

        /** Fills the inventory from the stack's content key; slots without a saved stack are emptied. */
        public void loadInventory(ItemStack stack, IInventory inventory) {
            for (int i = 0; i < inventory.func_70302_i_(); i++) inventory.func_70299_a(i, null);
            if (contentKey == null || stack == null || !stack.func_77942_o()) return;
            readItems(stack.func_77978_p()
                .func_150295_c(contentKey, 10), inventory);
        }
    }

    public PortableItem() {
        this.func_77627_a(true);
        this.func_77625_d(1);
        this.func_77655_b("portable_item");
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        PortableType type = getPortableType(stack);
        return type == null ? super.func_77667_c(stack)
            : super.func_77667_c(stack) + "." + type.name()
                .toLowerCase(Locale.ROOT);
    }

    @Override
    public void func_150895_a(Item item, CreativeTabs tab, List<ItemStack> list) {
        for (PortableType type : PortableType.VALUES) list.add(new ItemStack(item, 1, type.getMeta()));
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        PortableType type = getPortableType(stack);
        if (type != null && !world.field_72995_K) {
            // The id ties the open container to this stack; x, y and z are not read by item GUIs.
            ensurePortableID(stack);
            GTNLGuiHandler.openGui(player, type.getGui(), null, world, 0, 0, 0);
        }
        return stack;
    }

    /** The type of a portable item stack, or null for anything else. */
    public static PortableType getPortableType(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof PortableItem)) return null;
        return PortableType.byMeta(stack.func_77960_j());
    }

    /** The stack's id, written first if it has none; "" for a null stack. */
    public static String ensurePortableID(ItemStack stack) {
        if (stack == null) return "";
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        NBTTagCompound tag = stack.func_77978_p();
        String id = tag.func_74779_i(PORTABLE_ID);
        if (id.isEmpty()) {
            id = UUID.randomUUID()
                .toString();
            tag.func_74778_a(PORTABLE_ID, id);
        }
        return id;
    }

    /** True if the stack is a portable item carrying this id. */
    public static boolean matchesPortableID(ItemStack stack, String id) {
        return stack != null && id != null
            && !id.isEmpty()
            && stack.func_77973_b() instanceof PortableItem
            && stack.func_77942_o()
            && id.equals(
                stack.func_77978_p()
                    .func_74779_i(PORTABLE_ID));
    }

    /** Slot-indexed stacks; the size is kept as an int too, so stacks above a byte survive. */
    public static NBTTagList writeItems(IInventory inventory) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            if (stack == null) continue;
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("Slot", i);
            stack.func_77955_b(tag);
            tag.func_74768_a("Size", stack.field_77994_a);
            list.func_74742_a(tag);
        }
        return list;
    }

    public static void readItems(NBTTagList list, IInventory inventory) {
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.func_74762_e("Slot");
            ItemStack stack = ItemStack.func_77949_a(tag);
            if (stack == null || slot < 0 || slot >= inventory.func_70302_i_()) continue;
            if (tag.func_74764_b("Size")) stack.field_77994_a = tag.func_74762_e("Size");
            inventory.func_70299_a(slot, stack);
        }
    }
}
