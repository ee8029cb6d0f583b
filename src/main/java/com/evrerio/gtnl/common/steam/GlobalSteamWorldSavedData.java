package com.evrerio.gtnl.common.steam;

import com.evrerio.gtnl.ScienceNotLeisure;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.math.BigInteger;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.common.DimensionManager;

/**
 * The global steam network: one steam balance per team, kept on the overworld.
 */
public class GlobalSteamWorldSavedData extends WorldSavedData {

    public static final String NAME = "GregTech_WirelessSteamWorldSavedData";
    private static final String BALANCES_TAG = "Balances";

    private final Map<UUID, BigInteger> balances = new Object2ObjectOpenHashMap<>();

    public GlobalSteamWorldSavedData(String name) {
        super(name);
    }

    /**
     * Returns null while the overworld is not loaded; otherwise the one shared instance.
     */
    public static GlobalSteamWorldSavedData get() {
        World world = DimensionManager.getWorld(0);
        if (world == null) return null;
        GlobalSteamWorldSavedData data = (GlobalSteamWorldSavedData) world.func_72943_a(GlobalSteamWorldSavedData.class, NAME);
        if (data == null) {
            data = new GlobalSteamWorldSavedData(NAME);
            world.func_72823_a(NAME, data);
        }
        return data;
    }

    public BigInteger getSteam(UUID team) {
        return balances.getOrDefault(team, BigInteger.ZERO);
    }

    /**
     * Adds (or with a negative amount takes) steam. A change that would leave the balance below
     * zero is refused and returns false.
     */
    public boolean addSteam(UUID team, BigInteger amount) {
        BigInteger total = getSteam(team).add(amount);
        if (total.signum() < 0) return false;
        if (total.signum() == 0) balances.remove(team);
        else balances.put(team, total);
        func_76185_a();
        return true;
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        balances.clear();
        balances.putAll(
            SteamBalanceCodec.decode(
                tag.func_150295_c(BALANCES_TAG, 10),
                invalid -> ScienceNotLeisure.LOG.warn("Dropping invalid steam balance entry {}", invalid)));
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        tag.func_74782_a(BALANCES_TAG, SteamBalanceCodec.encode(balances));
    }
}
