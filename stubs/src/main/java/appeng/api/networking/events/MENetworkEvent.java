// Stand-in for AE2's MENetworkEvent: the base of grid events.
package appeng.api.networking.events;

public class MENetworkEvent {
}
