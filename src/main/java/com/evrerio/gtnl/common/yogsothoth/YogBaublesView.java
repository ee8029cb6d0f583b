/*
 * Exposes a player's baubles inventory with extra virtual slots appended after the real ones, each
 * backed by an Entry instead of stored items. Calls on real slot indices go straight to the
 * wrapped inventory, and the view shares its item array. Virtual slot calls resolve an index to an
 * Entry from a list that is fetched afresh on every call: from YogTerminalService on the server,
 * or from a hook installed with setClientEntries on the client. Writes to virtual slots take
 * effect only on the server side, through Entry.set or YogTerminalService.acceptCarried.
 */
package com.evrerio.gtnl.common.yogsothoth;

import baubles.common.container.InventoryBaubles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * View over the accessible baubles inventory. Carried entries are exposed as virtual slots
 * after the real baubles, without allocating a real inventory slot.
 */
public class YogBaublesView extends InventoryBaubles {

    /**
     * Client-side entry source; until setClientEntries installs one, client views report no
     * virtual entries.
     */
    private static BiFunction<EntityPlayer, InventoryBaubles, List<? extends Entry>> clientEntries;

    private final InventoryBaubles delegate;

    private YogBaublesView(EntityPlayer player, InventoryBaubles delegate) {
        super(player);
        this.delegate = delegate;
        // Shares the wrapped inventory's array reference, so inherited code that reads stackList
        // sees the real baubles.
        this.stackList = delegate.stackList;
    }

    public static void setClientEntries(BiFunction<EntityPlayer, InventoryBaubles, List<? extends Entry>> entries) {
        clientEntries = entries;
    }

    public static IInventory wrap(EntityPlayer player, IInventory original) {
        // Leaves the inventory unwrapped unless it is a plain InventoryBaubles, the player is
        // present and passes both state checks, and at least one entry exists; an existing view is
        // never wrapped twice.
        if (!(original instanceof InventoryBaubles baubles) || original instanceof YogBaublesView
            || player == null
            || player.field_70128_L
            || player.func_110143_aJ() <= 0
            || entries(player, baubles).isEmpty()) return original;
        return new YogBaublesView(player, baubles);
    }

    static List<? extends Entry> entries(EntityPlayer player, InventoryBaubles baubles) {
        // On a non-remote world the service computes entries; on a remote world the installed hook
        // does, or the list is empty.
        if (!player.field_70170_p.field_72995_K) return YogTerminalService.carriedEntries(player, baubles);
        return clientEntries == null ? Collections.emptyList() : clientEntries.apply(player, baubles);
    }

    public InventoryBaubles delegate() {
        return delegate;
    }

    private List<? extends Entry> virtualEntries() {
        // The owner reference can be cleared, and the view then has no virtual slots.
        EntityPlayer owner = (EntityPlayer) this.player.get();
        return owner == null ? Collections.emptyList() : entries(owner, delegate);
    }

    private Entry entry(int slot) {
        // With 4 real slots, slot 5 gives virtual index 1, the second entry; slots below 4 and
        // indexes past the list end give null.
        int virtual = slot - delegate.func_70302_i_();
        if (virtual < 0) return null;
        List<? extends Entry> entries = virtualEntries();
        return virtual < entries.size() ? entries.get(virtual) : null;
    }

    private EntityPlayer serverOwner() {
        EntityPlayer owner = (EntityPlayer) this.player.get();
        return owner == null || owner.field_70170_p.field_72995_K ? null : owner;
    }

    @Override
    public int func_70302_i_() {
        // Recomputed on each call, so the count follows the current entry list rather than a
        // cached size.
        return delegate.func_70302_i_() + virtualEntries().size();
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        // Negative indexes are below the real count, so they are caught here and return null
        // rather than reaching the wrapped inventory.
        if (slot < delegate.func_70302_i_()) return slot < 0 ? null : delegate.func_70301_a(slot);
        Entry entry = entry(slot);
        return entry == null ? null : entry.get();
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        // For virtual slots count only needs to be positive; the whole stack is returned and the
        // entry is cleared only on the server.
        if (slot < delegate.func_70302_i_()) return delegate.func_70298_a(slot, count);
        Entry entry = entry(slot);
        ItemStack stack = entry == null ? null : entry.get();
        if (stack == null || count <= 0) return null;
        EntityPlayer owner = serverOwner();
        if (owner != null) entry.set(owner, null);
        return stack;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        // Virtual slots return null here, so nothing is removed from an entry through this path.
        return slot < delegate.func_70302_i_() ? delegate.func_70304_b(slot) : null;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        if (slot < delegate.func_70302_i_()) {
            delegate.func_70299_a(slot, stack);
            return;
        }
        EntityPlayer owner = serverOwner();
        // Client-side writes to virtual slots are ignored; only the server changes entries.
        if (owner == null) return;
        Entry entry = entry(slot);
        // An index past the existing entries hands the stack to the service as a new carried item
        // instead of filling a slot.
        if (entry != null) entry.set(owner, stack);
        else YogTerminalService.acceptCarried(owner, delegate, stack);
    }

    @Override
    public void syncSlotToClients(int slot) {
        // Virtual slots have no real slot to send.
        if (slot < delegate.func_70302_i_()) delegate.syncSlotToClients(slot);
    }

    @Override
    public Container getEventHandler() {
        return delegate.getEventHandler();
    }

    @Override
    public void setEventHandler(Container eventHandler) {
        delegate.setEventHandler(eventHandler);
    }

    @Override
    public String func_145825_b() {
        return delegate.func_145825_b();
    }

    @Override
    public boolean func_145818_k_() {
        return delegate.func_145818_k_();
    }

    @Override
    public int func_70297_j_() {
        return delegate.func_70297_j_();
    }

    @Override
    public void func_70296_d() {
        delegate.func_70296_d();
    }

    @Override
    public boolean func_70300_a(EntityPlayer user) {
        return delegate.func_70300_a(user);
    }

    @Override
    public void func_70295_k_() {
        delegate.func_70295_k_();
    }

    @Override
    public void func_70305_f() {
        delegate.func_70305_f();
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        if (slot < delegate.func_70302_i_()) return delegate.func_94041_b(slot, stack);
        // An existing entry accepts only storable stacks; past the entries, only the server's
        // service can accept a new one.
        if (entry(slot) != null) return YogToken.isStorable(stack);
        EntityPlayer owner = serverOwner();
        return owner != null && YogTerminalService.acceptsCarried(owner, delegate, stack);
    }

    @Override
    public void saveNBT(EntityPlayer owner) {
        delegate.saveNBT(owner);
    }

    @Override
    public void saveNBT(NBTTagCompound tags) {
        delegate.saveNBT(tags);
    }

    @Override
    public void readNBT(EntityPlayer owner) {
        delegate.readNBT(owner);
    }

    @Override
    public void readNBT(NBTTagCompound tags) {
        delegate.readNBT(tags);
    }

    @Override
    public void dropItems(ArrayList<EntityItem> drops) {
        delegate.dropItems(drops);
    }

    @Override
    public void dropItemsAt(ArrayList<EntityItem> drops, Entity entity) {
        delegate.dropItemsAt(drops, entity);
    }

    public interface Entry {

        ItemStack get();

        void set(EntityPlayer owner, ItemStack stack);
    }
}
