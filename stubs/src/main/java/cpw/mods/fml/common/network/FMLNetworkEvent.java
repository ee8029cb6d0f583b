// Stand-in for FML (Forge 1.7.10)'s FMLNetworkEvent: only what this mod calls.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
    }
}
