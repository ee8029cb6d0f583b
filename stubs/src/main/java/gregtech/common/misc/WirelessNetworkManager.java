// Stand-in for GregTech 5's WirelessNetworkManager: only what this mod calls.
package gregtech.common.misc;

public class WirelessNetworkManager {
}
