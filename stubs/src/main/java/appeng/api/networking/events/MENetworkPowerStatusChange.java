// Stand-in for AE2's MENetworkPowerStatusChange: only what this mod calls.
package appeng.api.networking.events;

public class MENetworkPowerStatusChange extends MENetworkEvent {
}
