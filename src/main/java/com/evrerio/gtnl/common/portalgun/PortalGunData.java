package com.evrerio.gtnl.common.portalgun;

import com.gtnewhorizon.gtnhlib.util.data.ItemId;
import com.evrerio.gtnl.common.equipment.EquipmentTag;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * All gun state lives in one child tag of the stack. Favorites are a list of compounds, each
 * carrying its own slot byte, and the list order is not slot order.
 */
public class PortalGunData {

    public static final int MAX_FAVORITES = 12;
    public static final int MAX_NAME_LENGTH = 15;
    public static final int MAX_HORIZONTAL = 30_000_000;
    public static final int MIN_HEIGHT = 0;
    public static final int MAX_HEIGHT = 255;

    private static final String ROOT = "PortalGun";
    private static final String FAVORITES = "Favorites";
    private static final String SELECTED = "Selected";
    private static final String PREVIOUS = "Previous";
    private static final String SLOT = "Slot";

    /**
     * The portal gun tag of the stack, for reads. Use {@link #rootForWrite} for writes.
     *
     * @param stack the portal gun stack.
     * @return the root tag.
     */
    public static NBTTagCompound root(ItemStack stack) {
        return EquipmentTag.child(stack, ROOT);
    }

    /**
     * The portal gun tag of the stack, for writes.
     *
     * @param stack the portal gun stack.
     * @return the writable root tag.
     */
    public static NBTTagCompound rootForWrite(ItemStack stack) {
        return EquipmentTag.childForWrite(stack, ROOT);
    }

    /**
     * The gun's identity, minted lazily on first use and stored on the stack after that.
     *
     * @param stack the portal gun stack.
     * @return the gun's id.
     */
    public static UUID gunId(ItemStack stack) {
        // The write root is used even for reading because the id may be created here. After the
        // first call the same stored id comes back. Only GunIdMost is checked because both halves
        // are always written together.
        NBTTagCompound tag = rootForWrite(stack);
        if (!tag.func_150297_b("GunIdMost", 4)) {
            UUID id = UUID.randomUUID();
            tag.func_74772_a("GunIdMost", id.getMostSignificantBits());
            tag.func_74772_a("GunIdLeast", id.getLeastSignificantBits());
        }
        return new UUID(tag.func_74763_f("GunIdMost"), tag.func_74763_f("GunIdLeast"));
    }

    public static int selectedSlot(ItemStack stack) {
        // A missing key reads as 0, and a stored out-of-range value also falls back to slot 0.
        int slot = root(stack).func_74771_c(SELECTED);
        return validSlot(slot) ? slot : 0;
    }

    public static boolean stayOpen(ItemStack stack) {
        return root(stack).func_74767_n("StayOpen");
    }

    /**
     * Select a favorite for teleporting and record whether the gun should stay open. Rejects out-of-range
     * slots.
     *
     * @param stack     the portal gun stack.
     * @param slot      the destination slot, in {@code [0, MAX_FAVORITES)}.
     * @param stayOpen  the stay-open flag to store.
     */
    public static void select(ItemStack stack, int slot, boolean stayOpen) {
        // An invalid slot changes nothing, and the stay-open flag keeps its old value too.
        if (!validSlot(slot)) return;
        NBTTagCompound tag = rootForWrite(stack);
        // A byte is enough because valid slots stop at 11.
        tag.func_74774_a(SELECTED, (byte) slot);
        tag.func_74757_a("StayOpen", stayOpen);
    }

    public static boolean validSlot(int slot) {
        return slot >= 0 && slot < MAX_FAVORITES;
    }

    public static String cleanName(String name) {
        // The name is trimmed before it is cut. For example, "  Home  " becomes "Home", and a
        // 20-character name keeps its first 15 characters.
        String cleaned = name == null ? "" : name.trim();
        return cleaned.length() > MAX_NAME_LENGTH ? cleaned.substring(0, MAX_NAME_LENGTH) : cleaned;
    }

    /**
     * Store the player's current location as a favorite at the requested slot, replacing any existing
     * entry there. Returns the stored destination, or {@code null} for an invalid slot.
     *
     * @param stack  the portal gun stack.
     * @param slot   the target slot, in {@code [0, MAX_FAVORITES)}.
     * @param player the player whose location is recorded.
     */
    public static PortalGunDestination addFavorite(ItemStack stack, int slot, EntityPlayer player) {
        if (!validSlot(slot)) return null;
        // New favorites start with an empty name, which is shown through the unnamed placeholder.
        PortalGunDestination destination = PortalGunDestination.of(player, "");
        setFavorite(stack, slot, destination);
        return destination;
    }

    /**
     * Store a destination in a slot only if that slot is valid and empty.
     *
     * @param stack  the portal gun stack.
     * @param slot   the target slot.
     * @param source the destination to store when the slot was empty.
     * @return {@code true} when the destination was stored.
     */
    public static boolean fillIfEmpty(ItemStack stack, int slot, PortalGunDestination source) {
        // Both an invalid slot and an occupied slot return false without writing.
        if (!validSlot(slot) || favorite(stack, slot) != null) return false;
        setFavorite(stack, slot, source);
        return true;
    }

    /**
     * Rename and/or relocate an existing favorite; unknown slots are rejected. The name is
     * trimmed to {@link #MAX_NAME_LENGTH}; non-finite coordinates keep the old value, others are
     * clamped to the addressable ranges.
     *
     * @param stack   the portal gun stack.
     * @param slot    the edited slot.
     * @param name    the new name.
     * @param x       the new x coordinate, clamped to {@code [-MAX_HORIZONTAL, MAX_HORIZONTAL]}.
     * @param y       the new y coordinate, clamped to {@code [MIN_HEIGHT, MAX_HEIGHT]}.
     * @param z       the new z coordinate, clamped to {@code [-MAX_HORIZONTAL, MAX_HORIZONTAL]}.
     * @param icon    the new icon; dropped when it does not resolve to an item.
     * @return {@code true} when the slot existed and was updated.
     */
    public static boolean editFavorite(ItemStack stack, int slot, String name, double x, double y, double z, ItemId icon) {
        // favorite() is only reached for a valid slot, and an empty slot also rejects the edit.
        PortalGunDestination destination = validSlot(slot) ? favorite(stack, slot) : null;
        if (destination == null) return false;
        // Dimension and facing are kept. An icon that does not resolve clears the old icon rather
        // than keeping it.
        setFavorite(
            stack,
            slot,
            destination.edited(
                cleanName(name),
                inside(x, destination.x(), -MAX_HORIZONTAL, MAX_HORIZONTAL),
                inside(y, destination.y(), MIN_HEIGHT, MAX_HEIGHT),
                inside(z, destination.z(), -MAX_HORIZONTAL, MAX_HORIZONTAL),
                icon != null && icon.getItem() != null ? icon : null));
        return true;
    }

    private static double inside(double value, double old, double min, double max) {
        // NaN or an infinite value keeps the old coordinate. Finite values are clamped, so y = 300
        // becomes 255 and x = -4e7 becomes -30000000.
        return Double.isFinite(value) ? Math.max(min, Math.min(max, value)) : old;
    }

    /**
     * Clear a slot.
     *
     * @param stack the portal gun stack.
     * @param slot  the slot to clear.
     */
    public static void removeFavorite(ItemStack stack, int slot) {
        // This checks through the read root so that a stack without a favorites list is not
        // written to.
        if (!validSlot(slot) || !root(stack).func_150297_b(FAVORITES, 9)) return;
        NBTTagCompound tag = rootForWrite(stack);
        tag.func_74782_a(FAVORITES, without(tag.func_150295_c(FAVORITES, 10), slot));
    }

    /**
     * The saved favorite in a slot, if any. The first match wins.
     *
     * @param stack the portal gun stack.
     * @param slot  the slot to read.
     * @return the destination, or {@code null} when the slot is empty.
     */
    public static PortalGunDestination favorite(ItemStack stack, int slot) {
        NBTTagList list = root(stack).func_150295_c(FAVORITES, 10);
        for (int index = 0; index < list.func_74745_c(); index++) {
            NBTTagCompound entry = list.func_150305_b(index);
            // setFavorite keeps at most one entry per slot, so the first match is normally the
            // only one.
            if (entry.func_74771_c(SLOT) != slot) continue;
            return PortalGunDestination.read(entry);
        }
        return null;
    }

    public static void setFavorite(ItemStack stack, int slot, PortalGunDestination destination) {
        NBTTagCompound tag = rootForWrite(stack);
        // Any entry for this slot is dropped before the new one is appended, so a rewritten slot
        // moves to the end of the list. The slot is not checked here, and callers validate it
        // first; the byte cast would wrap values above 127.
        NBTTagList list = without(tag.func_150295_c(FAVORITES, 10), slot);
        NBTTagCompound entry = destination.write();
        entry.func_74774_a(SLOT, (byte) slot);
        list.func_74742_a(entry);
        tag.func_74782_a(FAVORITES, list);
    }

    public static PortalGunDestination previous(ItemStack stack) {
        NBTTagCompound tag = root(stack);
        // Returns null until a previous destination has been stored.
        return tag.func_150297_b(PREVIOUS, 10) ? PortalGunDestination.read(tag.func_74775_l(PREVIOUS)) : null;
    }

    public static void setPrevious(ItemStack stack, PortalGunDestination destination) {
        rootForWrite(stack).func_74782_a(PREVIOUS, destination.write());
    }

    /**
     * This builds a new list and drops every entry for the slot, not just the first. The kept
     * entries are the same compounds, in their original order.
     */
    private static NBTTagList without(NBTTagList source, int slot) {
        NBTTagList filtered = new NBTTagList();
        for (int index = 0; index < source.func_74745_c(); index++) {
            if (source.func_150305_b(index)
                .func_74771_c(SLOT) == slot) {
                continue;
            }
            filtered.func_74742_a(source.func_150305_b(index));
        }
        return filtered;
    }
}
