// Stand-in for GregTech 5's GlobalEnergyWorldSavedData: the wireless EU network, kept in the overworld's saved data and
// read back when the overworld loads.
package gregtech.common.misc;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.event.world.WorldEvent;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

public class GlobalEnergyWorldSavedData extends WorldSavedData {

    private static final String NAME = "GregTech_WirelessEUWorldSavedData";
    static GlobalEnergyWorldSavedData INSTANCE;

    public GlobalEnergyWorldSavedData(String name) {
        super(name);
    }

    @SubscribeEvent
    public static void onWorldLoad(WorldEvent.Load event) {
        if (event.world.field_72995_K || event.world.field_73011_w.field_76574_g != 0) return;
        synchronized (WirelessNetworkManager.class) {
            WirelessNetworkManager.GLOBAL_ENERGY.clear();
            INSTANCE = (GlobalEnergyWorldSavedData) event.world.func_72943_a(GlobalEnergyWorldSavedData.class, NAME);
            if (INSTANCE == null) event.world.func_72823_a(NAME, INSTANCE = new GlobalEnergyWorldSavedData(NAME));
        }
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Balances are stored here as decimal strings keyed by UUID; GregTech stores the whole map
        // as one serialized byte array.
        for (String user : tag.func_150296_c()) {
            WirelessNetworkManager.GLOBAL_ENERGY.put(UUID.fromString(user), new BigInteger(tag.func_74779_i(user)));
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        synchronized (WirelessNetworkManager.class) {
            WirelessNetworkManager.GLOBAL_ENERGY.forEach((user, eu) -> tag.func_74778_a(user.toString(), eu.toString()));
        }
    }
}
