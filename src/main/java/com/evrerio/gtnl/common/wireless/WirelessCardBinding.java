/*
 * Keeps a card's wireless binding and its per-card settings in the card's NBT tag. The record
 * holds the bound frequency, the location it was bound at, the creator and the owner; write stores
 * them under fixed keys, and read rebuilds them or returns null when a required part is missing or
 * unreadable. Static helpers read and change the card's identity, automatic flag, type grouping
 * and per-device display modes, and clear drops only the binding keys. upgrade reads the binding,
 * refreshes the frequency, location and creator through WirelessFrequencies, and writes and syncs
 * the card only when something changed.
 */
package com.evrerio.gtnl.common.wireless;

import com.gtnewhorizon.gtnhlib.item.ItemStackNBT;

import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

/**
 * The frequency a card is bound to, where it was bound and who owns it, kept in the card's NBT
 * together with the card's own settings. Every static reader accepts a null tag.
 */
public record WirelessCardBinding(WirelessFrequency frequency, WirelessChannelManager.Address location, UUID creator,
    UUID owner, String ownerName) {

    /**
     * These strings are the NBT keys on the card, so renaming one leaves data already on cards
     * unread.
     */
    private static final String FREQUENCY = "frequency";
    private static final String LOCATION = "location";
    private static final String CREATOR = "creator";
    private static final String OWNER = "owner";
    private static final String OWNER_NAME = "ownerName";
    private static final String IDENTITY = "identity";
    private static final String AUTOMATIC = "auto";
    private static final String COLLAPSE_TYPES = "collapseTypes";
    private static final String DISPLAY_MODES = "displayModes";

    /**
     * read never builds a binding with a null owner, so this only throws for a binding built
     * directly with a null owner.
     */
    public boolean belongsTo(UUID player) {
        return owner.equals(player);
    }

    public void write(NBTTagCompound tag) {
        NBTTagCompound source = new NBTTagCompound();
        // A legacy frequency is stored as a position inside the frequency compound, any other as a
        // string "id"; read tells them apart by whether a string "id" is present.
        if (frequency.isLegacy()) WirelessLinkData.writePosition(source, frequency.legacy());
        else source.func_74778_a(
            "id",
            frequency.id()
                .toString());
        tag.func_74782_a(FREQUENCY, source);
        tag.func_74782_a(LOCATION, WirelessLinkData.writePosition(new NBTTagCompound(), location));
        // The key is removed on a null creator so a creator left by an earlier binding on the same
        // tag is not read back.
        if (creator == null) tag.func_82580_o(CREATOR);
        else tag.func_74778_a(CREATOR, creator.toString());
        tag.func_74778_a(OWNER, owner.toString());
        tag.func_74778_a(OWNER_NAME, ownerName);
    }

    /** Null when the tag holds no complete binding. */
    public static WirelessCardBinding read(NBTTagCompound tag) {
        // func_150297_b checks both presence and type, so a frequency key of any other type counts
        // as no binding.
        if (tag == null || !tag.func_150297_b(FREQUENCY, Constants.NBT.TAG_COMPOUND)) return null;
        NBTTagCompound source = tag.func_74775_l(FREQUENCY);
        WirelessFrequency frequency;
        if (source.func_150297_b("id", Constants.NBT.TAG_STRING)) {
            UUID id = WirelessFrequencies.uuid(source, "id");
            // An unparseable id makes the whole binding null rather than falling back to the
            // position form.
            if (id == null) return null;
            frequency = WirelessFrequency.of(id);
        } else {
            WirelessChannelManager.Address position = WirelessLinkData.readPosition(source);
            if (position == null) return null;
            frequency = WirelessFrequency.legacy(position);
        }
        // A missing LOCATION key yields an empty compound, not null, so readPosition decides
        // whether it counts as absent.
        WirelessChannelManager.Address location = WirelessLinkData.readPosition(tag.func_74775_l(LOCATION));
        UUID owner = WirelessFrequencies.uuid(tag, OWNER);
        if (location == null || owner == null) return null;
        return new WirelessCardBinding(
            frequency,
            location,
            WirelessFrequencies.uuid(tag, CREATOR),
            owner,
            tag.func_74779_i(OWNER_NAME));
    }

    /** The id that follows one card from slot to slot; null until identify gives it one. */
    public static UUID identity(NBTTagCompound tag) {
        return tag == null ? null : WirelessFrequencies.uuid(tag, IDENTITY);
    }

    /** Gives the card an identity if it has none; true when the tag was changed. */
    public static boolean identify(ItemStack card) {
        // An existing identity is kept, so the card keeps the same id from slot to slot and the
        // tag is left untouched.
        if (identity(card.func_77978_p()) != null) return false;
        ItemStackNBT.get(card)
            .func_74778_a(
                IDENTITY,
                UUID.randomUUID()
                    .toString());
        return true;
    }

    public static boolean automatic(NBTTagCompound tag) {
        // A missing key reads as false, so a card never set is not automatic.
        return tag != null && tag.func_74767_n(AUTOMATIC);
    }

    static void setAutomatic(ItemStack card, boolean automatic) {
        ItemStackNBT.get(card)
            .func_74757_a(AUTOMATIC, automatic);
    }

    public static boolean collapseTypes(NBTTagCompound tag) {
        return tag != null && tag.func_74767_n(COLLAPSE_TYPES);
    }

    public static void toggleGrouping(ItemStack card) {
        NBTTagCompound tag = ItemStackNBT.get(card);
        // A missing key reads as false, so the first toggle turns grouping on.
        tag.func_74757_a(COLLAPSE_TYPES, !tag.func_74767_n(COLLAPSE_TYPES));
    }

    /** Per-device display modes by display id, in stored order; devices at mode 0 are not stored. */
    public static Long2IntLinkedOpenHashMap displayModes(NBTTagCompound tag) {
        Long2IntLinkedOpenHashMap modes = new Long2IntLinkedOpenHashMap();
        if (tag == null) return modes;
        // A missing key gives an empty list, so the loop does nothing and an empty map comes back.
        NBTTagList entries = tag.func_150295_c(DISPLAY_MODES, Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            int mode = entry.func_74762_e("mode");
            // With duplicate ids the later entry wins its value, but the linked map keeps the
            // position of the first; for entries id 7 mode 1 then id 7 mode 2, the map holds 7 to
            // 2 in the first slot.
            if (mode > 0) modes.put(entry.func_74763_f("id"), mode);
        }
        return modes;
    }

    static void setDisplayModes(ItemStack card, Long2IntMap modes) {
        NBTTagCompound tag = ItemStackNBT.get(card);
        NBTTagList entries = new NBTTagList();
        for (Long2IntMap.Entry mode : modes.long2IntEntrySet()) {
            // Non-positive modes are skipped, matching the reader, which would drop them anyway.
            if (mode.getIntValue() <= 0) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74772_a("id", mode.getLongKey());
            entry.func_74768_a("mode", mode.getIntValue());
            entries.func_74742_a(entry);
        }
        // An empty list removes the key, so a card whose modes are all 0 carries no DISPLAY_MODES
        // tag.
        if (entries.func_74745_c() == 0) tag.func_82580_o(DISPLAY_MODES);
        else tag.func_74782_a(DISPLAY_MODES, entries);
    }

    /** Removes the binding; the card's identity and settings stay. */
    public static void clear(NBTTagCompound tag) {
        if (tag == null) return;
        // IDENTITY, AUTOMATIC, COLLAPSE_TYPES and DISPLAY_MODES are not in this list, so a cleared
        // card keeps them.
        for (String key : new String[] { FREQUENCY, LOCATION, CREATOR, OWNER, OWNER_NAME }) tag.func_82580_o(key);
    }

    /**
     * Moves a legacy frequency to its id, and the location and creator to what the frequency
     * reports now. True when the card was rewritten and synced.
     */
    public static boolean upgrade(ItemStack card, EntityPlayer player) {
        WirelessCardBinding binding = read(card.func_77978_p());
        if (binding == null) return false;
        WirelessFrequency frequency = WirelessFrequencies.upgrade(binding.frequency());
        WirelessChannelManager.Address controller = WirelessFrequencies.controller(frequency);
        UUID creator = WirelessFrequencies.creator(frequency);
        // A null controller or creator from the frequency keeps the stored value instead of
        // erasing it.
        WirelessCardBinding upgraded = new WirelessCardBinding(
            frequency,
            controller == null ? binding.location() : controller,
            creator == null ? binding.creator() : creator,
            binding.owner(),
            binding.ownerName());
        // Record equality compares all five components, so an unchanged binding causes no write
        // and no sync.
        if (upgraded.equals(binding)) return false;
        upgraded.write(ItemStackNBT.get(card));
        // The sync comes after the write so the player receives the rewritten tag.
        WirelessCardInventory.sync(player, card);
        return true;
    }
}
