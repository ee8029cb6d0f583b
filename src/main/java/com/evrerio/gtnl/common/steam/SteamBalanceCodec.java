/*
 * Converts a team-to-steam balance map to a list of tagged entries and back, keeping each team as
 * UUID text and each amount as BigInteger two's-complement bytes.
 */
package com.evrerio.gtnl.common.steam;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.math.BigInteger;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class SteamBalanceCodec {

    public static final String TEAM_TAG = "Team";
    public static final String STEAM_TAG = "Steam";

    public static NBTTagList encode(Map<UUID, BigInteger> balances) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<UUID, BigInteger> entry : balances.entrySet()) {
            // Null teams or amounts are skipped, so they are absent after decoding.
            if (entry.getKey() == null || entry.getValue() == null) continue;
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a(TEAM_TAG, entry.getKey().toString());
            // toByteArray keeps a sign bit: 255 is stored as bytes 0 and -1 and reads back as 255.
            tag.func_74773_a(STEAM_TAG, entry.getValue().toByteArray());
            list.func_74742_a(tag);
        }
        return list;
    }

    public static Map<UUID, BigInteger> decode(NBTTagList list, Consumer<NBTTagCompound> invalidEntry) {
        Map<UUID, BigInteger> balances = new Object2ObjectOpenHashMap<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            byte[] steam = tag.func_74770_j(STEAM_TAG);
            try {
                // A malformed team string makes UUID.fromString throw the same exception type, so
                // both faults reach the catch below.
                if (steam.length == 0) throw new IllegalArgumentException("missing steam amount");
                // Entries for the same team are summed; malformed entries go to invalidEntry
                balances.merge(UUID.fromString(tag.func_74779_i(TEAM_TAG)), new BigInteger(steam), BigInteger::add);
            } catch (IllegalArgumentException exception) {
                invalidEntry.accept(tag);
            }
        }
        // Empty when the list was empty or every entry was invalid.
        return balances;
    }
}
