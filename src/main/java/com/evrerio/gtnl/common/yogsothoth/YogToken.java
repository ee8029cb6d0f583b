/*
 * Reads and writes the NBT markers that tie Yog-Sothoth terminals to the terminals stored in them.
 * A Yog stack carries an identity (a UUID plus a generation), a counter, and a list of pending
 * batches of serialized terminals. A stored terminal carries a link compound with the same UUID, a
 * home, an index and an optional saved base stack. Because isStorable rejects stacks that already
 * have a link, a terminal cannot be linked twice. storageId resolves either kind of stack to the
 * shared UUID.
 */
package com.evrerio.gtnl.common.yogsothoth;

import appeng.api.AEApi;
import appeng.api.features.IWirelessTermHandler;

import com.evrerio.gtnl.api.IYogTerminal;
import com.evrerio.gtnl.common.item.items.ItemYogSothothTerminal;

import java.util.UUID;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class YogToken {

    public static final String TAG = "gtnlYog";
    public static final String PENDING_TAG = "gtnlYogPending";
    public static final String LINK_TAG = "gtnlYogLink";
    public static final String NONCE_TAG = "gtnlYogNonce";

    public static boolean isYog(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof ItemYogSothothTerminal;
    }

    public static boolean isStorable(ItemStack stack) {
        // Only single-item stacks qualify, so a stack of two returns false before any tag is read.
        if (stack == null || stack.func_77973_b() == null || stack.field_77994_a != 1) return false;
        if (isYog(stack)) return false;
        // Terminals already linked to a Yog cannot be stored again
        if (link(stack) != null) return false;

        Item item = stack.func_77973_b();
        // Items implementing the interface decide for themselves and never reach the
        // wireless-terminal checks below, even if they would pass them.
        if (item instanceof IYogTerminal terminal) {
            return terminal.canStoreInYog(stack);
        }
        if (stack.func_77973_b() instanceof IWirelessTermHandler) return true;
        return AEApi.instance().registries().wireless().isWirelessTerminal(stack);
    }

    public static UUID id(ItemStack yog) {
        if (!isYog(yog) || yog.func_77978_p() == null) return null;
        // A missing identity compound or id string reads as empty, and parse turns that into null
        // instead of throwing.
        return parse(yog.func_77978_p().func_74775_l(TAG).func_74779_i("id"));
    }

    public static int generation(ItemStack yog) {
        if (!isYog(yog) || yog.func_77978_p() == null) return 0;
        // Without a bound compound the stored gen reads as 0, the same value an unbound Yog
        // returns.
        return yog.func_77978_p().func_74775_l(TAG).func_74762_e("gen");
    }

    public static void bind(ItemStack yog, UUID id, int generation) {
        // The identity compound is replaced whole, so any extra keys under TAG are dropped. The id
        // must be non-null because toString is called on it.
        if (yog.func_77978_p() == null) yog.func_77982_d(new NBTTagCompound());
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("id", id.toString());
        tag.func_74768_a("gen", generation);
        yog.func_77978_p().func_74782_a(TAG, tag);
    }

    public static void unbind(ItemStack yog) {
        removeKey(yog, TAG);
    }

    public static int nonce(ItemStack yog) {
        return yog.func_77978_p() == null ? 0 : yog.func_77978_p().func_74762_e(NONCE_TAG);
    }

    static void bumpNonce(ItemStack yog) {
        if (yog.func_77978_p() == null) yog.func_77982_d(new NBTTagCompound());
        // The counter reads as 0 when absent, so the first bump stores 1.
        yog.func_77978_p().func_74768_a(NONCE_TAG, nonce(yog) + 1);
    }

    public static NBTTagList pending(ItemStack yog) {
        if (!isYog(yog) || yog.func_77978_p() == null) return null;
        // The list elements are read as type 10, meaning compounds.
        if (!yog.func_77978_p().func_150297_b(PENDING_TAG, 9)) return null; // 9 = TAG_List
        return yog.func_77978_p().func_150295_c(PENDING_TAG, 10);
    }

    public static void clearPending(ItemStack yog) {
        removeKey(yog, PENDING_TAG);
    }

    public static void addPending(ItemStack yog, UUID batch, ItemStack... terminals) {
        if (yog.func_77978_p() == null) yog.func_77982_d(new NBTTagCompound());
        // This returns the existing batch list, or an empty one when the key is missing. The list
        // is written back below, so the first call creates the key. Each call appends one entry
        // holding every given terminal as a serialized stack.
        NBTTagList batches = yog.func_77978_p().func_150295_c(PENDING_TAG, 10);
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74778_a("batch", batch.toString());
        NBTTagList items = new NBTTagList();
        for (ItemStack terminal : terminals) items.func_74742_a(terminal.func_77955_b(new NBTTagCompound()));
        entry.func_74782_a("items", items);
        batches.func_74742_a(entry);
        yog.func_77978_p().func_74782_a(PENDING_TAG, batches);
    }

    public static int pendingCount(ItemStack yog) {
        NBTTagList batches = pending(yog);
        if (batches == null) return 0;
        int count = 0;
        // The items are summed across batches: two batches holding 1 and 3 terminals give 4.
        for (int i = 0; i < batches.func_74745_c(); i++) count += batches.func_150305_b(i).func_150295_c("items", 10)
            .func_74745_c();
        return count;
    }

    /**
     * A read-only snapshot of a stored terminal's link compound. base is the raw compound of a
     * saved stack, or null.
     */
    public record Link(UUID id, int generation, int home, int index, NBTTagCompound base) {

        public ItemStack restoreBase() {
            // Builds a fresh stack from the compound on every call.
            return base == null ? null : ItemStack.func_77949_a(base);
        }
    }

    public static Link link(ItemStack stack) {
        // Only a link stored as a compound counts. An unparsable id yields null, while missing
        // integers default to 0.
        if (stack == null || stack.func_77978_p() == null
            || !stack.func_77978_p()
                .func_150297_b(LINK_TAG, 10)) return null;
        NBTTagCompound tag = stack.func_77978_p()
            .func_74775_l(LINK_TAG);
        UUID id = parse(tag.func_74779_i("id"));
        if (id == null) return null;
        return new Link(
            id,
            tag.func_74762_e("gen"),
            tag.func_74762_e("home"),
            tag.func_74762_e("index"),
            tag.func_150297_b("base", 10) ? tag.func_74775_l("base") : null);
    }

    public static void attach(ItemStack stack, Link link) {
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("id", link.id().toString());
        tag.func_74768_a("gen", link.generation());
        tag.func_74768_a("home", link.home());
        tag.func_74768_a("index", link.index());
        // base is left out when null, so link() reads it back as null.
        if (link.base() != null) tag.func_74782_a("base", link.base());
        stack.func_77978_p().func_74782_a(LINK_TAG, tag);
    }

    static void relink(ItemStack stack, int index) {
        // Only a stack with a valid link has its index rewritten; every other link field is kept.
        if (link(stack) == null) return;
        stack.func_77978_p()
            .func_74775_l(LINK_TAG)
            .func_74768_a("index", index);
    }

    public static void detach(ItemStack stack) {
        removeKey(stack, LINK_TAG);
    }

    public static UUID storageId(ItemStack stack) {
        // A Yog's own identity takes precedence over any link it might carry.
        UUID minted = id(stack);
        if (minted != null) return minted;
        Link link = link(stack);
        return link == null ? null : link.id();
    }

    public static ItemStack unlinkedCopy(ItemStack stack) {
        if (stack == null) return null;
        // The stack is copied first so the original keeps its link.
        ItemStack copy = stack.func_77946_l();
        detach(copy);
        return copy;
    }

    private static void removeKey(ItemStack stack, String key) {
        if (stack == null || stack.func_77978_p() == null) return;
        stack.func_77978_p()
            .func_82580_o(key);
        // An emptied compound is removed, so the stack returns to having no compound, which every
        // reader here treats as no data.
        if (stack.func_77978_p()
            .func_82582_d()) stack.func_77982_d(null);
    }

    private static UUID parse(String id) {
        if (id == null || id.isEmpty()) return null;
        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
