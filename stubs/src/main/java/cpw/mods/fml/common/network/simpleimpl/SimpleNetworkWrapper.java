// Stand-in for FML (Forge 1.7.10)'s SimpleNetworkWrapper: only what this mod calls.
package cpw.mods.fml.common.network.simpleimpl;

public class SimpleNetworkWrapper {
}
