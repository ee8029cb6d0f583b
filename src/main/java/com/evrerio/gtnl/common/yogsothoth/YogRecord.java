package com.evrerio.gtnl.common.yogsothoth;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * The terminals stored in one Yog-Sothoth ring. {@link #revision} rises with every change and each
 * slot remembers the revision it last changed in, so clients can be sent only what changed;
 * {@link #structure} changes whenever entries are added or removed, which makes such patches invalid.
 */
public class YogRecord {

    /** Counts changes to any record, so caches over several records can tell when to rebuild. */
    public static long modifications;

    public final UUID id;
    public int generation;
    /** Index of the terminal disguised in its holder's inventory, or -1. */
    public int active = -1;
    /** Main inventory slot the active disguise lives in, or -1. */
    public int home = -1;
    public UUID holder;
    public final List<ItemStack> terminals = new ObjectArrayList<>();
    /** The ring stack the active disguise replaced in the hand. */
    public ItemStack base;
    /** Ids of the merge batches already taken in. */
    public final Set<String> batches = new ObjectOpenHashSet<>();
    public long revision;
    public long structure;
    public boolean hidden;

    /** Per slot: the revision it last changed in. */
    private final LongArrayList changedAt = new LongArrayList();
    /** Per slot: the stack and its NBT as last seen by {@link #detectChanges()}. */
    private final List<ItemStack> seen = new ObjectArrayList<>();
    private final List<NBTTagCompound> seenTags = new ObjectArrayList<>();

    YogRecord(UUID id, int generation) {
        this.id = id;
        this.generation = generation;
    }

    public int size() {
        return terminals.size();
    }

    /** The stored stack, or null for an index outside the record. */
    public ItemStack get(int index) {
        return index < 0 || index >= terminals.size() ? null : terminals.get(index);
    }

    public ItemStack remove(int index) {
        ItemStack removed = terminals.remove(index);
        if (active == index) {
            clearActive();
        } else if (active > index) {
            // The disguise's link carries the index, so it moves along with the entry.
            active--;
            YogToken.relink(terminals.get(active), active);
        }
        restructure();
        return removed;
    }

    /** Replaces an entry; the index just past the end appends. */
    public void set(int index, ItemStack stack) {
        if (index == terminals.size()) {
            add(stack);
            return;
        }
        terminals.set(index, stack);
        changed();
    }

    public void add(ItemStack stack) {
        terminals.add(stack);
        restructure();
    }

    /** Whether this very stack is stored. */
    public boolean contains(ItemStack stack) {
        for (ItemStack stored : terminals) {
            if (stored == stack) return true;
        }
        return false;
    }

    public void clearActive() {
        active = -1;
        home = -1;
        holder = null;
        base = null;
    }

    /** Records a change: changed slots get a new revision, and the revision rises even if none did. */
    public void changed() {
        if (!detectChanges()) bump();
    }

    /**
     * Compares every slot with what was last seen, by identity and NBT, and gives the changed ones
     * a new revision. Returns whether anything changed.
     */
    public boolean detectChanges() {
        if (seen.size() != terminals.size()) {
            restructure();
            return true;
        }
        boolean changed = false;
        for (int index = 0; index < terminals.size(); index++) {
            ItemStack stack = terminals.get(index);
            NBTTagCompound tag = write(stack);
            if (stack == seen.get(index) && Objects.equals(tag, seenTags.get(index))) continue;
            if (!changed) {
                changed = true;
                bump();
            }
            seen.set(index, stack);
            seenTags.set(index, tag);
            changedAt.set(index, revision);
        }
        return changed;
    }

    private void bump() {
        revision++;
        modifications++;
        YogTerminalStorage.markDirty();
    }

    /** Entries were added or removed: every slot counts as changed in a new structure. */
    private void restructure() {
        structure++;
        bump();
        snapshot();
    }

    private void snapshot() {
        seen.clear();
        seenTags.clear();
        changedAt.clear();
        for (ItemStack stack : terminals) {
            seen.add(stack);
            seenTags.add(write(stack));
            changedAt.add(revision);
        }
    }

    private static NBTTagCompound write(ItemStack stack) {
        return stack == null ? null : stack.func_77946_l().func_77955_b(new NBTTagCompound());
    }

    /** Every entry, as stack NBT with its "slot". */
    public NBTTagList writeTerminals() {
        return writeChangedSince(-1);
    }

    /** The entries changed after revision {@code since}. */
    public NBTTagList writeChangedSince(long since) {
        NBTTagList list = new NBTTagList();
        for (int index = 0; index < terminals.size(); index++) {
            if (index < changedAt.size() && changedAt.getLong(index) <= since) continue;
            ItemStack stack = terminals.get(index);
            NBTTagCompound entry = stack == null ? new NBTTagCompound() : stack.func_77955_b(new NBTTagCompound());
            entry.func_74768_a("slot", index);
            list.func_74742_a(entry);
        }
        return list;
    }

    /** Replaces {@code into} with the entries of a list written by {@link #writeTerminals()}. */
    public static void readTerminals(NBTTagList list, List<ItemStack> into) {
        into.clear();
        for (int index = 0; index < list.func_74745_c(); index++) {
            NBTTagCompound entry = list.func_150305_b(index);
            int slot = entry.func_150297_b("slot", 99) ? entry.func_74762_e("slot") : index;
            if (slot < 0) continue;
            while (into.size() <= slot) into.add(null);
            into.set(slot, ItemStack.func_77949_a(entry));
        }
    }

    NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("id", id.toString());
        tag.func_74768_a("gen", generation);
        tag.func_74768_a("active", active);
        tag.func_74768_a("home", home);
        if (holder != null) tag.func_74778_a("holder", holder.toString());
        if (base != null) tag.func_74782_a("base", base.func_77955_b(new NBTTagCompound()));
        NBTTagList batchList = new NBTTagList();
        for (String batch : batches) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a("batch", batch);
            batchList.func_74742_a(entry);
        }
        tag.func_74782_a("batches", batchList);
        tag.func_74772_a("rev", revision);
        tag.func_74772_a("structure", structure);
        tag.func_74757_a("hidden", hidden);
        tag.func_74782_a("terminals", writeTerminals());
        return tag;
    }

    static YogRecord readFromNBT(NBTTagCompound tag) {
        YogRecord record = new YogRecord(UUID.fromString(tag.func_74779_i("id")), tag.func_74762_e("gen"));
        record.active = tag.func_74762_e("active");
        record.home = tag.func_74762_e("home");
        String holder = tag.func_74779_i("holder");
        record.holder = holder.isEmpty() ? null : UUID.fromString(holder);
        record.base = tag.func_150297_b("base", 10) ? ItemStack.func_77949_a(tag.func_74775_l("base")) : null;
        NBTTagList batchList = tag.func_150295_c("batches", 10);
        for (int index = 0; index < batchList.func_74745_c(); index++) {
            record.batches.add(batchList.func_150305_b(index).func_74779_i("batch"));
        }
        record.revision = tag.func_74763_f("rev");
        record.structure = tag.func_74763_f("structure");
        record.hidden = tag.func_74767_n("hidden");
        readTerminals(tag.func_150295_c("terminals", 10), record.terminals);
        record.snapshot();
        return record;
    }
}
