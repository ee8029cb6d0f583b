/*
 * Implements a single-item wireless ME terminal that can be carried in the main inventory or worn
 * as a bauble, and gives each stack its own UUID stored in NBT. Slot helpers list and resolve
 * terminal stacks across the main inventory and worn slots. Worn slots are encoded as 100012 plus
 * the worn index, so one int can address either place. Identity helpers check that a UUID maps to
 * exactly one stack, and tick handlers assign missing identities and re-roll duplicates.
 * Right-click and openGui end any active session, ensure an identity and set up pins, and openGui
 * then opens the ME GUI with the resolved slot.
 */
package com.evrerio.gtnl.common.item.items;

import appeng.api.AEApi;
import appeng.api.config.PinsRows;
import appeng.api.util.AEColor;
import appeng.core.sync.GuiBridge;
import appeng.items.contents.PinsHolder;
import appeng.items.tools.powered.ToolWirelessTerminal;
import appeng.util.Platform;

import baubles.common.container.InventoryBaubles;
import baubles.common.lib.PlayerHandler;

import com.glodblock.github.loader.recipe.WirelessTerminalEnergyRecipe;
import com.glodblock.github.loader.recipe.WirelessTerminalQuantumBridgeRecipe;
import com.glodblock.github.util.NameConst;
import com.gtnewhorizon.gtnhlib.compat.BaublesCompat;
import com.gtnewhorizon.gtnhlib.item.ItemStackNBT;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalSessionService;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class ItemMEMiniPortableTerminal extends ToolWirelessTerminal {

    private static final String ID_TAG = "gtnlMiniTerminalId";
    private static final String PICKUP_TAG = "gtnlMiniTerminalPickupToME";
    /**
     * Per-player map from worn slot index to a copy of the stack as it was last synced. Weak keys
     * let entries go once a player is no longer referenced, and equip or unequip clears the
     * player's entry.
     */
    private static final Map<EntityPlayer, Int2ObjectOpenHashMap<ItemStack>> WORN_SNAPSHOTS = new WeakHashMap<>();

    public ItemMEMiniPortableTerminal() {
        // Limits the item to a stack size of one, which isMiniTerminal relies on, and registers it
        // with AE's wireless registry so wireless lookups can reach canHandle.
        func_77625_d(1);
        AEApi.instance().registries().wireless().registerWirelessHandler(this);
    }

    public static boolean isMiniTerminal(ItemStack stack) {
        // A stack counts only when its size is exactly 1, so a null stack, a zero-size stack or a
        // larger stack is rejected by every helper built on this check.
        return stack != null && stack.field_77994_a == 1 && stack.func_77973_b() instanceof ItemMEMiniPortableTerminal;
    }

    public static boolean isPickupToMEEnabled(ItemStack stack) {
        return isMiniTerminal(stack) && ItemStackNBT.getBoolean(stack, PICKUP_TAG);
    }

    public static void setPickupToMEEnabled(ItemStack stack, boolean enabled) {
        if (isMiniTerminal(stack)) {
            ItemStackNBT.setBoolean(stack, PICKUP_TAG, enabled);
        }
    }

    @Override
    public boolean canHandle(ItemStack stack) {
        return isMiniTerminal(stack) && stack.func_77973_b() == this;
    }

    public boolean hasInfinityPower(ItemStack stack) {
        return ItemStackNBT.getBoolean(stack, infinityEnergyCard);
    }

    public boolean hasInfinityRange(ItemStack stack) {
        return ItemStackNBT.getBoolean(stack, infinityBoosterCard);
    }

    @Override
    public void setEncryptionKey(ItemStack stack, String encKey, String name) {
        super.setEncryptionKey(stack, encKey, name);
        NBTTagCompound keys = ItemStackNBT.get(stack).func_74775_l("encryptionKeys");
        for (int index = 0; index < 16; index++) {
            if (encKey.equals(keys.func_74779_i(AEColor.VALUES[index].name()))) {
                ItemStackNBT.of(stack).setString("encryptionKey", encKey);
                return;
            }
        }
    }

    public static UUID getTerminalId(ItemStack stack) {
        // Returns null when the stack is not a terminal, has no stored id, or holds a string that
        // UUID.fromString rejects.
        if (!isMiniTerminal(stack)) return null;
        String id = ItemStackNBT.getString(stack, ID_TAG);
        if (id.isEmpty()) return null;
        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static int playerInventoryIndex(EntityPlayer player, Slot slot) {
        if (player == null || slot == null) return -1;
        // Only the first 36 main slots are searched. The slot's own index is tried first, then a
        // scan finds whichever index the slot is backed by; -1 means the slot is not part of the
        // player's inventory.
        int inventorySize = Math.min(36, player.field_71071_by.field_70462_a.length);
        int slotIndex = slot.getSlotIndex();
        if (slotIndex >= 0 && slotIndex < inventorySize && slot.func_75217_a(player.field_71071_by, slotIndex)) {
            return slotIndex;
        }
        for (int index = 0; index < inventorySize; index++) {
            if (slot.func_75217_a(player.field_71071_by, index)) {
                return index;
            }
        }
        return -1;
    }

    public static UUID ensureIdentity(ItemStack stack, EntityPlayer player) {
        UUID id = getTerminalId(stack);
        // A new UUID is generated only on the server and only when getTerminalId yields null, so a
        // malformed id is replaced too. On the client an unassigned stack returns null.
        if (id == null && isMiniTerminal(stack) && !player.field_70170_p.field_72995_K) {
            id = UUID.randomUUID();
            ItemStackNBT.setString(stack, ID_TAG, id.toString());
            player.field_71071_by.func_70296_d();
        }
        return id;
    }

    public static int findTerminalSlot(EntityPlayer player, UUID id) {
        // Gives -1 for a null id, when the stack held on the cursor carries the same id, or when
        // two slots share it. For example, with matches in slots 3 and 100012 the second match
        // returns -1.
        if (id == null || id.equals(getTerminalId(player.field_71071_by.func_70445_o()))) return -1;
        int found = -1;
        IntList slots = getTerminalSlots(player);
        for (int i = 0; i < slots.size(); i++) {
            int slot = slots.getInt(i);
            if (id.equals(getTerminalId(getTerminalStack(player, slot)))) {
                if (found >= 0) return -1;
                found = slot;
            }
        }
        return found;
    }

    public static boolean isTerminalDuplicated(EntityPlayer player, UUID id) {
        if (id == null) return false;
        int count = 0;
        IntList slots = getTerminalSlots(player);
        for (int i = 0; i < slots.size(); i++) {
            // Returns true as soon as a second slot with the id is found, so a single match gives
            // false.
            if (id.equals(getTerminalId(getTerminalStack(player, slots.getInt(i)))) && ++count > 1) return true;
        }
        return false;
    }

    /**
     * Compares raw NBT strings, so a malformed id is checked as well. The stack under test is
     * normally one of terminalSlots, which makes one match expected and a second one a duplicate.
     */
    public static boolean hasUniqueIdentity(EntityPlayer player, ItemStack stack, IntList terminalSlots) {
        String id = rawIdentity(stack);
        if (id.isEmpty() || id.equals(rawIdentity(player.field_71071_by.func_70445_o()))) return false;
        int count = 0;
        for (int i = 0; i < terminalSlots.size(); i++) {
            if (id.equals(rawIdentity(getTerminalStack(player, terminalSlots.getInt(i)))) && ++count > 1) return false;
        }
        return true;
    }

    private static String rawIdentity(ItemStack stack) {
        return isMiniTerminal(stack) ? ItemStackNBT.getString(stack, ID_TAG) : "";
    }

    public static int findFirstTerminalSlot(EntityPlayer player) {
        IntList slots = getTerminalSlots(player);
        // Main inventory slots come first in getTerminalSlots, so these are preferred over worn
        // ones.
        return slots.isEmpty() ? -1 : slots.getInt(0);
    }

    public static IntList getTerminalSlots(EntityPlayer player) {
        IntArrayList slots = new IntArrayList();
        // Main inventory indices are added as-is, then worn slots are added as 100012 plus their
        // index. For example, worn slot 2 becomes 100014.
        for (int slot = 0; slot < player.field_71071_by.field_70462_a.length; slot++) {
            if (isMiniTerminal(player.field_71071_by.field_70462_a[slot])) slots.add(slot);
        }
        IInventory worn = Platform.isBaublesLoaded ? BaublesCompat.getBaubles(player) : null;
        if (worn != null) {
            for (int slot = 0; slot < worn.func_70302_i_(); slot++) {
                if (isMiniTerminal(worn.func_70301_a(slot))) slots.add(100012 + slot);
            }
        }
        return slots;
    }

    public static ItemStack getTerminalStack(EntityPlayer player, int slot) {
        ItemStack stack;
        // Decodes the combined index. Anything out of range, with no bauble inventory, or not
        // holding a terminal yields null.
        if (slot >= 100012) {
            IInventory worn = Platform.isBaublesLoaded ? BaublesCompat.getBaubles(player) : null;
            if (worn == null || slot - 100012 >= worn.func_70302_i_()) return null;
            stack = worn.func_70301_a(slot - 100012);
        } else {
            if (slot < 0 || slot >= player.field_71071_by.field_70462_a.length) return null;
            stack = player.field_71071_by.func_70301_a(slot);
        }
        return isMiniTerminal(stack) ? stack : null;
    }

    public static boolean restoreTerminalStack(EntityPlayer player, int slot, ItemStack stack) {
        if (!isMiniTerminal(stack)) return false;
        if (slot >= 100012) {
            IInventory worn = Platform.isBaublesLoaded ? BaublesCompat.getBaubles(player) : null;
            int wornSlot = slot - 100012;
            if (worn == null || wornSlot < 0 || wornSlot >= worn.func_70302_i_()) return false;
            // Writes only when the slot does not already hold this exact instance. It still
            // returns true when nothing was written, and false only for an invalid stack or slot.
            if (worn.func_70301_a(wornSlot) != stack) {
                worn.func_70299_a(wornSlot, stack);
            }
            return true;
        }
        if (slot < 0 || slot >= player.field_71071_by.field_70462_a.length) return false;
        if (player.field_71071_by.field_70462_a[slot] != stack) {
            player.field_71071_by.func_70299_a(slot, stack);
        }
        return true;
    }

    public static void initializePins(ItemStack stack, EntityPlayer player) {
        // Runs on the server only.
        if (!isMiniTerminal(stack) || player.field_70170_p.field_72995_K) return;

        NBTTagCompound tag = stack.func_77978_p();
        if (tag != null) {
            NBTTagList players = tag.func_150295_c("pins", 10);
            String playerId = player.getPersistentID().toString();
            for (int index = 0; index < players.func_74745_c(); index++) {
                // If the pins list already has an entry for this player's persistent id, the
                // existing setup is kept and nothing changes.
                if (playerId.equals(players.func_150305_b(index).func_74779_i("playerId"))) return;
            }
        }

        PinsHolder holder = new PinsHolder(stack);
        holder.getPinsInv(player);
        // For a player without an entry, both pin row settings start disabled and the inventory is
        // marked changed so the NBT edit is saved.
        holder.setPinsRows(player, PinsRows.DISABLED, PinsRows.DISABLED);
        player.field_71071_by.func_70296_d();
    }

    @Override
    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean held) {
        super.func_77663_a(stack, world, entity, slot, held);
        // Runs on every server inventory tick while the stack sits in a player's inventory.
        if (!world.field_72995_K && entity instanceof EntityPlayer player) {
            assignMissingIdentity(stack, player);
        }
    }

    private static void assignMissingIdentity(ItemStack stack, EntityPlayer player) {
        // An empty or malformed id gets a new identity. A well-formed one is checked for
        // duplicates only once every 20 ticks of the player's age, and only for server players.
        if (!isCanonicalUuid(ItemStackNBT.getString(stack, ID_TAG))) {
            ensureIdentity(stack, player);
        } else if (player instanceof EntityPlayerMP serverPlayer && serverPlayer.field_70173_aa % 20 == 0) {
            separateDuplicateIdentity(stack, serverPlayer);
        }
    }

    private static void separateDuplicateIdentity(ItemStack stack, EntityPlayerMP player) {
        String id = rawIdentity(stack);
        // Stacks in an active session are left alone so their id keeps matching the open terminal.
        if (id.isEmpty() || MiniTerminalSessionService.isSessionStack(player, stack)) return;

        IntList slots = getTerminalSlots(player);
        for (int i = 0; i < slots.size(); i++) {
            int slot = slots.getInt(i);
            ItemStack other = getTerminalStack(player, slot);
            // Other copies are matched by id but told apart by reference, so only a different
            // stack triggers the change. The stack that ticks first gets a fresh UUID, and its
            // pickup flag is switched off.
            if (other != stack && id.equals(rawIdentity(other))) {
                ItemStackNBT.setString(stack, ID_TAG, UUID.randomUUID().toString());
                setPickupToMEEnabled(stack, false);
                player.field_71071_by.func_70296_d();
                return;
            }
        }
    }

    private static boolean isCanonicalUuid(String id) {
        // Needs 36 characters with dashes at positions 8, 13, 18 and 23 and hex digits of either
        // case elsewhere.
        if (id.length() != 36) return false;
        for (int index = 0; index < 36; index++) {
            char c = id.charAt(index);
            boolean dash = index == 8 || index == 13 || index == 18 || index == 23;
            if (dash ? c != '-' : Character.digit(c, 16) < 0) return false;
        }
        return true;
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // Ends any running session and prepares identity and pins on the server before the base
        // right-click behaviour runs.
        if (player instanceof EntityPlayerMP serverPlayer) {
            MiniTerminalSessionService.end(serverPlayer);
            ensureIdentity(stack, player);
            initializePins(stack, player);
        }
        return super.func_77659_a(stack, world, player);
    }

    public void openGui(ItemStack stack, World world, EntityPlayer player, Object mode) {
        if (!(player instanceof EntityPlayerMP serverPlayer)) return;
        MiniTerminalSessionService.end(serverPlayer);
        UUID id = ensureIdentity(stack, player);
        // Nothing opens unless the id resolves to exactly one slot. That slot, which may be a
        // worn-encoded index, is passed as the GUI coordinate.
        int slot = findTerminalSlot(player, id);
        if (slot < 0) return;
        initializePins(stack, player);
        Platform.openGUI(player, null, ForgeDirection.UNKNOWN, GuiBridge.GUI_ME, slot);
    }

    public void onEquipped(ItemStack stack, EntityLivingBase wearer) {
        if (wearer instanceof EntityPlayerMP player) {
            // Dropping the snapshot makes the next worn tick resync the slot.
            WORN_SNAPSHOTS.remove(player);
            ensureIdentity(stack, player);
        }
    }

    public void onUnequipped(ItemStack stack, EntityLivingBase wearer) {
        if (wearer instanceof EntityPlayerMP player) {
            WORN_SNAPSHOTS.remove(player);
        }
    }

    /**
     * Finds the worn slot holding this exact instance and stops at the first one. The slot is
     * synced only when the stack differs from its snapshot, and the stored copy keeps later edits
     * to the live stack from changing the snapshot.
     */
    public void onWornTick(ItemStack stack, EntityLivingBase wearer) {
        if (!(wearer instanceof EntityPlayerMP player)) return;
        assignMissingIdentity(stack, player);
        InventoryBaubles worn = PlayerHandler.getPlayerBaubles(player);
        if (worn == null) return;
        Int2ObjectOpenHashMap<ItemStack> snapshots = WORN_SNAPSHOTS
            .computeIfAbsent(player, key -> new Int2ObjectOpenHashMap<>());
        for (int slot = 0; slot < worn.func_70302_i_(); slot++) {
            if (worn.func_70301_a(slot) != stack) continue;
            if (!ItemStack.func_77989_b(snapshots.get(slot), stack)) {
                // Resync the slot to clients only when the stack changed since the last snapshot.
                worn.syncSlotToClients(slot);
                snapshots.put(slot, stack.func_77946_l());
            }
            return;
        }
    }

    public String[] getBaubleTypes(ItemStack stack) {
        // Lets the terminal go in any bauble slot.
        return new String[] { "universal" };
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void addCheckedInformation(ItemStack stack, EntityPlayer player, List<String> lines, boolean advanced) {
        super.addCheckedInformation(stack, player, lines, advanced);
        if (GuiScreen.func_146271_m()) {
            lines.add(NameConst.i18n("ae2fc.tooltip.wireless.installed"));
            if (hasInfinityRange(stack)) {
                lines.add(
                    "  " + EnumChatFormatting.GOLD + WirelessTerminalQuantumBridgeRecipe.getQuantumBridgeCard()
                        .func_82833_r());
            }
            if (hasInfinityPower(stack)) {
                lines.add(
                    "  " + EnumChatFormatting.GOLD + WirelessTerminalEnergyRecipe.getEnergyCard()
                        .func_82833_r());
            }
        } else {
            lines.add(NameConst.i18n("ae2fc.tooltip.ctrl_for_more"));
        }
        if (GuiScreen.func_146272_n()) {
            lines.add(StatCollector.func_74838_a("gtnl.meminiterminal.tooltip.usage"));
            lines.add(
                EnumChatFormatting.GRAY + StatCollector.func_74838_a("gtnl.meminiterminal.tooltip.inventory"));
            lines.add(StatCollector.func_74838_a("gtnl.meminiterminal.tooltip.full"));
        } else {
            lines.add(NameConst.i18n("ae2fc.tooltip.shift_for_more"));
        }
    }
}
