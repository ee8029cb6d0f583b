// Stand-in for Avaritiaddons' main class: only what this mod calls.
package wanion.avaritiaddons;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import wanion.avaritiaddons.network.InfinityChestClick;

public final class Avaritiaddons {

    public static final SimpleNetworkWrapper networkWrapper = NetworkRegistry.INSTANCE.newSimpleChannel("avaritiaddons");

    static {
        networkWrapper.registerMessage(InfinityChestClick.Handler.class, InfinityChestClick.class, 0, Side.SERVER);
    }

    private Avaritiaddons() {}
}
