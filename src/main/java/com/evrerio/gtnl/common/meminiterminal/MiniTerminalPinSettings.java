/*
 * Keeps per-player counts of crafting and player pin slots, stored in the item stack's NBT under
 * one compound keyed by each player's UUID string. read starts from the slot counts of the given
 * row settings and can only lower them to the saved values, and save writes the counts back.
 * clampToConfig caps the counts by AE's configured row limits, and craftingRows/playerRows turn
 * counts back into rows by rounding up. The compact constructor rejects any count outside 0 to
 * 144.
 */
package com.evrerio.gtnl.common.meminiterminal;

import appeng.api.config.PinsRows;
import appeng.core.AEConfig;
import appeng.util.Platform;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public record MiniTerminalPinSettings(int craftingCount, int playerCount) {

    public static final MiniTerminalPinSettings DISABLED = new MiniTerminalPinSettings(0, 0);
    private static final String TAG = "gtnlMiniTerminalPins";
    private static final int ROW_SLOTS = PinsRows.ONE.getSlotCount();

    /**
     * Every instance, including those from read and clampToConfig, passes through this check.
     */
    public MiniTerminalPinSettings {
        if (!validCounts(craftingCount, playerCount)) {
            throw new IllegalArgumentException("Mini terminal pin counts");
        }
    }

    public static boolean validCounts(int craftingCount, int playerCount) {
        return craftingCount >= 0 && craftingCount <= 144 && playerCount >= 0
            && playerCount <= 144;
    }

    public static MiniTerminalPinSettings read(ItemStack stack, EntityPlayer player, PinsRows craftingRows,
        PinsRows playerRows) {
        int crafting = craftingRows.getSlotCount();
        int personal = playerRows.getSlotCount();
        if (stack.func_77942_o()) {
            NBTTagCompound settings = stack.func_77978_p()
                .func_74775_l(TAG);
            String playerId = player.getPersistentID()
                .toString();
            // 10 is the NBT compound type id. A player with no saved entry keeps the row-derived
            // defaults.
            if (settings.func_150297_b(playerId, 10)) {
                NBTTagCompound saved = settings.func_74775_l(playerId);
                // A saved value is cut to the row count and raised to at least 0. With 18 slots
                // from the rows and 27 saved, crafting becomes 18.
                crafting = Math.max(
                    0,
                    Math.min(
                        crafting,
                        saved.func_74762_e("craftingCount")));
                personal = Math.max(
                    0,
                    Math.min(
                        personal,
                        saved.func_74762_e("playerCount")));
            }
        }
        return new MiniTerminalPinSettings(crafting, personal);
    }

    public void save(ItemStack stack, EntityPlayer player) {
        if (!stack.func_77942_o()) {
            // The stack gets a tag first, so that func_77978_p below is not null.
            stack.func_77982_d(new NBTTagCompound());
        }
        NBTTagCompound tag = stack.func_77978_p();
        NBTTagCompound settings = tag.func_74775_l(TAG);
        NBTTagCompound saved = new NBTTagCompound();
        saved.func_74768_a("craftingCount", craftingCount);
        saved.func_74768_a("playerCount", playerCount);
        // Only this player's entry is replaced; entries saved by other players stay.
        settings.func_74782_a(
            player.getPersistentID()
                .toString(),
            saved);
        // The settings are put back under TAG so that a compound func_74775_l created fresh is
        // attached to the stack.
        tag.func_74782_a(TAG, settings);
    }

    public static int maxCraftingCount() {
        // The limit is the configured rows times the slots per row, never above 144.
        return Math.min(144, AEConfig.instance.maxCraftingPinRows * ROW_SLOTS);
    }

    public static int maxPlayerCount() {
        return Math.min(144, AEConfig.instance.maxPlayerPinRows * ROW_SLOTS);
    }

    public MiniTerminalPinSettings clampToConfig() {
        return new MiniTerminalPinSettings(
            Math.min(craftingCount, maxCraftingCount()),
            Math.min(playerCount, maxPlayerCount()));
    }

    public PinsRows craftingRows() {
        return rows(craftingCount);
    }

    public PinsRows playerRows() {
        return rows(playerCount);
    }

    private static PinsRows rows(int count) {
        // Counts round up to whole rows: with 9 slots per row, a count of 10 gives 2 rows and a
        // count of 0 gives ordinal 0.
        return PinsRows.fromOrdinal((int) Platform.ceilDiv(count, ROW_SLOTS));
    }
}
