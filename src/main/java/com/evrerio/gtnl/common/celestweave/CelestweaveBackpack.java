package com.evrerio.gtnl.common.celestweave;

import com.google.common.collect.MapMaker;
import com.evrerio.gtnl.common.equipment.EquipmentNet;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableCompressedChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableEnderChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableInfinityChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.IPortableStorageHost;
import com.evrerio.gtnl.common.item.items.PortableChestType;
import com.evrerio.gtnl.common.item.items.PortableItem;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.utils.enums.GuiType;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class CelestweaveBackpack {

    private static final String PORTABLE_ID = "PortableID";
    /**
     * Chest tiers keep their contents under either key, so both are always moved together.
     */
    private static final String[] CONTENT_KEYS = { "Items", "Contents" };

    private static final Set<PortableItem.PortableType> STORAGE = EnumSet.of(
        PortableItem.PortableType.ENDERCHEST,
        PortableItem.PortableType.COMPRESSEDCHEST,
        PortableItem.PortableType.INFINITYCHEST,
        PortableItem.PortableType.COPPER,
        PortableItem.PortableType.IRON,
        PortableItem.PortableType.SILVER,
        PortableItem.PortableType.STEEL,
        PortableItem.PortableType.GOLD,
        PortableItem.PortableType.DIAMOND,
        PortableItem.PortableType.CRYSTAL,
        PortableItem.PortableType.OBSIDIAN,
        PortableItem.PortableType.NETHERITE,
        PortableItem.PortableType.DARKSTEEL);

    /** Portable chest tiers a backpack module can house. */
    public static boolean accepts(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof PortableItem && STORAGE.contains(PortableItem.getPortableType(stack));
    }

    /** True for a Celestweave chest piece with the backpack module installed. */
    public static boolean isBackpackArmor(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof CelestweaveArmor armor && armor.field_77881_a == 1
            && CelestweaveData.installed(stack)
                .contains(CelestweaveModule.BACKPACK);
    }

    /** Backpack armor and backpack modules may not be put into storage. */
    public static boolean blockedInStorage(ItemStack stack) {
        return isBackpackArmor(stack) || CelestweaveModule.of(stack) == CelestweaveModule.BACKPACK;
    }

    private static String portableId(ItemStack chest) {
        return chest != null && chest.func_77942_o() ? chest.func_77978_p()
            .func_74779_i(PORTABLE_ID) : "";
    }

    /**
     * Moves the contents of the changed modules' chests into the saved data. A module arriving with an id that
     * wasn't installed before but already has stored contents gets a fresh id. Ids of chests that left the
     * installation are removed from the data. Returns the modules with their chests' contents stripped.
     */
    public static ItemStack[] persist(ItemStack[] before, ItemStack[] after, CelestweaveBackpackData data) {
        Set<String> previous = new ObjectOpenHashSet<>();
        for (ItemStack module : before) previous.add(heldId(module));
        ItemStack[] stored = new ItemStack[after.length];
        for (int i = 0; i < after.length; i++) {
            ItemStack module = after[i];
            String id = heldId(module);
            // A chest whose id is new to this installation but already has stored contents is a
            // second stack carrying the same id, so it gets a fresh id rather than sharing, and
            // later overwriting, the other chest's contents.
            if (data != null && !id.isEmpty() && !previous.contains(id) && data.read(id) != null) module = renew(module);
            stored[i] = store(module, data);
        }
        // Ids still held after storing are taken out, so the set keeps only ids whose chests left;
        // renewed chests are compared by their new id.
        for (ItemStack module : stored) previous.remove(heldId(module));
        if (data != null) {
            // Non-backpack modules and chests without a tag yield "", which never names stored
            // data.
            for (String id : previous) if (!id.isEmpty()) data.remove(id);
        }
        return stored;
    }

    /** A backpack armor piece is gone for good: drop its chests' stored contents from the data. */
    public static void discard(ItemStack armor) {
        if (!isBackpackArmor(armor)) return;
        CelestweaveBackpackData data = CelestweaveBackpackData.get();
        // With nothing left installed, every id the armor held is removed from the data.
        if (data != null) persist(CelestweaveData.moduleStacks(armor), new ItemStack[0], data);
    }

    /**
     * Drops that fall below this height count as lost to the void.
     */
    private static final double VOID_Y = -64;

    // Dropped backpack armor, tracked so its stored contents can be discarded once the item entity is destroyed.
    private static final Set<EntityItem> DROPS = Collections.newSetFromMap(new MapMaker().weakKeys().makeMap());

    public static void trackDrop(EntityItem drop) {
        if (isBackpackArmor(drop.func_92059_d())) DROPS.add(drop);
    }

    public static void discardDestroyedDrops() {
        if (DROPS.isEmpty()) return;
        DROPS.removeIf(drop -> {
            if (!drop.field_70128_L) return false;
            ItemStack stack = drop.func_92059_d();
            // Picking up an item empties its stack, so a pickup never reaches discard; only drops
            // destroyed by damage or fallen below VOID_Y lose their contents. Every dead entity
            // leaves the set either way.
            if (stack.field_77994_a > 0 && (drop.field_70291_e <= 0 || drop.field_70163_u < VOID_Y)) discard(stack);
            return true;
        });
    }

    /** Gives the module's chest a new id. */
    private static ItemStack renew(ItemStack module) {
        ItemStack chest = CelestweaveData.heldOf(module);
        // The old id is cleared first so ensurePortableID hands out a new one instead of keeping
        // it.
        chest.func_77978_p().func_82580_o(PORTABLE_ID);
        PortableItem.ensurePortableID(chest);
        return CelestweaveData.withHeld(module.func_77946_l(), chest);
    }

    // --- physical chest <-> backpack ---

    public static ItemStack store(ItemStack module, CelestweaveBackpackData data) {
        if (data == null || CelestweaveModule.of(module) != CelestweaveModule.BACKPACK) return module;
        ItemStack chest = CelestweaveData.heldOf(module);
        if (chest == null || !accepts(chest)) return module;
        // The id is assigned before the contents are moved, so the data entry and the chest always
        // share one key.
        String id = PortableItem.ensurePortableID(chest);
        NBTTagCompound tag = chest.func_77978_p();
        NBTTagCompound contents = contents(tag);
        // The chest keeps only its id, and the stored copy becomes the single holder of its
        // contents.
        dropContents(tag);
        // An empty chest doesn't overwrite contents already stored under its id.
        if (!contents.func_82582_d() || data.read(id) == null) data.write(id, contents);
        return CelestweaveData.withHeld(module.func_77946_l(), chest);
    }

    /** The module with its chest's contents removed. */
    public static ItemStack strip(ItemStack module) {
        if (CelestweaveModule.of(module) != CelestweaveModule.BACKPACK) return module;
        ItemStack chest = CelestweaveData.heldOf(module);
        ItemStack bare = bare(chest);
        // bare returns the same instance when nothing needs removing, so the module is returned
        // without copying.
        return bare == chest ? module : CelestweaveData.withHeld(module.func_77946_l(), bare);
    }

    /** A copy of the chest without its contents, or the chest itself if it holds none. */
    public static ItemStack bare(ItemStack chest) {
        if (chest == null || !chest.func_77942_o() || contents(chest.func_77978_p()).func_82582_d()) return chest;
        ItemStack copy = chest.func_77946_l();
        dropContents(copy.func_77978_p());
        return copy;
    }

    private static NBTTagCompound contents(NBTTagCompound tag) {
        NBTTagCompound contents = new NBTTagCompound();
        // The tags go in as they are, not copied; store then removes them from the chest, so they
        // end up owned by the data alone.
        for (String key : CONTENT_KEYS) if (tag.func_74764_b(key)) contents.func_74782_a(key, tag.func_74781_a(key));
        return contents;
    }

    private static void dropContents(NBTTagCompound tag) {
        for (String key : CONTENT_KEYS) tag.func_82580_o(key);
    }

    /** The storage key a module's chest keeps its backpack contents under; "" for anything that isn't one. */
    public static String heldId(ItemStack module) {
        return CelestweaveModule.of(module) == CelestweaveModule.BACKPACK ? portableId(CelestweaveData.heldOf(module))
            : "";
    }

    /** The module with its chest refilled from the contents stored under the chest's id. */
    public static ItemStack restore(ItemStack module, CelestweaveBackpackData data) {
        if (data == null || CelestweaveModule.of(module) != CelestweaveModule.BACKPACK) return module;
        ItemStack chest = CelestweaveData.heldOf(module);
        String id = portableId(chest);
        NBTTagCompound contents = id.isEmpty() ? null : data.read(id);
        if (contents == null) return module;
        return CelestweaveData.withHeld(module.func_77946_l(), withContents(chest, contents));
    }

    /** A copy of the chest with the stored contents put back in. */
    private static ItemStack withContents(ItemStack chest, NBTTagCompound contents) {
        ItemStack copy = chest.func_77946_l();
        NBTTagCompound tag = copy.func_77978_p();
        for (String key : CONTENT_KEYS) {
            // Copied here so a restored chest never shares tags with the saved data.
            if (contents.func_74764_b(key)) tag.func_74782_a(key, contents.func_74781_a(key).func_74737_b());
        }
        return copy;
    }

    // --- opening it ---

    private static ItemStack wornChest(EntityPlayer player) {
        ItemStack chest = CelestweaveData.piece(player, 1);
        return isBackpackArmor(chest) ? chest : null;
    }

    /** The portable chest the wearer's backpack houses. */
    public static ItemStack wornBackpack(EntityPlayer player) {
        ItemStack chest = wornChest(player);
        ItemStack held = chest == null ? null : CelestweaveData.held(chest, CelestweaveModule.BACKPACK);
        return accepts(held) ? held : null;
    }

    /**
     * The worn backpack's chest, carrying a storage id. A chest without one is stored first, which assigns it and
     * writes the module back into the armor. Null if no backpack is worn or its chest isn't an accepted one.
     */
    private static ItemStack ensureId(EntityPlayer player) {
        ItemStack chest = wornChest(player);
        if (chest == null) return null;
        ItemStack[] modules = CelestweaveData.moduleStacks(chest);
        for (int i = 0; i < modules.length; i++) {
            if (CelestweaveModule.of(modules[i]) != CelestweaveModule.BACKPACK) continue;
            ItemStack held = CelestweaveData.heldOf(modules[i]);
            // Only the first backpack module counts; an unaccepted chest in it means no backpack.
            if (!accepts(held)) return null;
            if (!portableId(held)
                .isEmpty()) return held;
            // Storing assigns the missing id and moves any contents into the data; the module is
            // written back so the armor keeps that id.
            modules[i] = store(modules[i], CelestweaveBackpackData.get());
            CelestweaveData.writeModuleStacks(chest, modules);
            return CelestweaveData.heldOf(modules[i]);
        }
        return null;
    }

    public static void open(EntityPlayerMP player) {
        ItemStack held = ensureId(player);
        if (held == null) {
            EquipmentNet.hotbar(player, "item.gtnl.celestweave.message.no_backpack");
            return;
        }
        // Any other open container is closed first, so its own close handling runs before the
        // backpack GUI replaces it.
        if (player.field_71070_bA != player.field_71069_bz) player.func_71053_j();
        GTNLGuiHandler.openGui(player, GuiType.CelestweaveBackpackGUI, null, player.field_70170_p, 0, 0, 0);
    }

    /** The server-side container for the wearer's chest, or null if none with an id is worn. */
    public static Object serverContainer(EntityPlayer player) {
        ItemStack held = wornBackpack(player);
        String id = portableId(held);
        if (held == null || id.isEmpty()) return null;
        PortableItem.PortableType type = PortableItem.getPortableType(held);
        CelestweaveBackpackData data = CelestweaveBackpackData.get();
        NBTTagCompound contents = data == null ? null : data.read(id);
        // No stored entry yet: the chest is opened as it is.
        ItemStack virtual = contents == null ? held.func_77946_l() : withContents(held, contents);
        // The dimension is captured at opening, so the host rejects the player once they change
        // dimension.
        IPortableStorageHost host = new Host(id, type, held.func_77973_b(), player.field_71093_bK);
        return container(player, type, virtual, host);
    }

    public static Object container(EntityPlayer player, PortableItem.PortableType type, ItemStack stack,
        IPortableStorageHost host) {
        Container container;
        switch (type) {
            case ENDERCHEST:
                // The ender chest shows the player's own ender inventory and ignores the chest
                // stack.
                container = new ContainerPortableEnderChest(player.field_71071_by, player.func_71005_bN(), host);
                break;
            case COMPRESSEDCHEST:
                container = new ContainerPortableCompressedChest(stack, player.field_71071_by, host);
                break;
            case INFINITYCHEST:
                container = new ContainerPortableInfinityChest(stack, player.field_71071_by, host);
                break;
            default:
                container = new ContainerPortableChest(player.field_71071_by, stack, chestType(type), host);
                break;
        }
        return container;
    }

    public static PortableChestType chestType(PortableItem.PortableType type) {
        // Relies on every remaining tier in STORAGE having a PortableChestType constant of the
        // same name; valueOf throws otherwise.
        return PortableChestType.valueOf(type.name());
    }

    /** Client-side host: accepts every player and saves nothing. */
    public static IPortableStorageHost clientHost() {
        return new IPortableStorageHost() {

            @Override
            public boolean valid(EntityPlayer player) {
                return true;
            }

            @Override
            public void save(EntityPlayer player, IInventory inventory) {}

            @Override
            public boolean fromBackpack() {
                return true;
            }
        };
    }

    /** Server-side host that writes the open chest's contents back into the saved data under its id. */
    private record Host(String id, PortableItem.PortableType type, Item item, int dimension)
        implements IPortableStorageHost {

        @Override
        public boolean valid(EntityPlayer player) {
            ItemStack held = CelestweaveBackpack.wornBackpack(player);
            // The container stays valid only while the same chest id and tier are worn in the same
            // dimension.
            return held != null && player.field_71093_bK == dimension && id.equals(CelestweaveBackpack.portableId(held))
                && PortableItem.getPortableType(held) == type;
        }

        @Override
        public void save(EntityPlayer player, IInventory inventory) {
            // Ender chest contents live in the player's ender inventory, not in the backpack data,
            // so nothing is written for them.
            if (player.field_70170_p.field_72995_K || type == PortableItem.PortableType.ENDERCHEST) return;
            CelestweaveBackpackData data = CelestweaveBackpackData.get();
            if (data == null) return;
            // A fresh stack of the chest's item and meta lets the tier write the inventory in its
            // own format, and only the content keys are kept.
            ItemStack virtual = new ItemStack(item, 1, type.getMeta());
            type.saveInventory(virtual, inventory);
            data.write(id, CelestweaveBackpack.contents(virtual.func_77978_p()));
        }

        @Override
        public boolean fromBackpack() {
            return true;
        }
    }
}
