// Stand-in for FML (Forge 1.7.10)'s FMLNetworkEvent: only what this mod calls.
package cpw.mods.fml.common.network;

public class FMLNetworkEvent {
}
