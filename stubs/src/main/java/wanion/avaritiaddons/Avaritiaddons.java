// Stand-in for Avaritiaddons' main class: only what this mod calls.
package wanion.avaritiaddons;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public final class Avaritiaddons {

    public static final SimpleNetworkWrapper networkWrapper = NetworkRegistry.INSTANCE.newSimpleChannel("avaritiaddons");

    private Avaritiaddons() {}
}
