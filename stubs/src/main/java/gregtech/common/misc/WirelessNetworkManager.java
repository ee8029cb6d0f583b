// Stand-in for GregTech 5's WirelessNetworkManager: only what this mod calls; GlobalEnergyWorldSavedData keeps its map.
package gregtech.common.misc;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WirelessNetworkManager {

    static final Map<UUID, BigInteger> GLOBAL_ENERGY = new HashMap<>();

    public static synchronized void strongCheckOrAddUser(UUID user) {
        GLOBAL_ENERGY.putIfAbsent(user, BigInteger.ZERO);
    }

    public static synchronized BigInteger getUserEU(UUID user) {
        return GLOBAL_ENERGY.getOrDefault(user, BigInteger.ZERO);
    }

    public static synchronized boolean addEUToGlobalEnergyMap(UUID user, long eu) {
        return addEUToGlobalEnergyMap(user, BigInteger.valueOf(eu));
    }

    public static synchronized boolean addEUToGlobalEnergyMap(UUID user, BigInteger eu) {
        BigInteger total = getUserEU(user).add(eu);
        if (total.signum() < 0) return false;
        GLOBAL_ENERGY.put(user, total);
        if (GlobalEnergyWorldSavedData.INSTANCE != null) GlobalEnergyWorldSavedData.INSTANCE.func_76185_a();
        return true;
    }
}
