// Stand-in for AE2's MENetworkChannelsChanged: only what this mod calls.
package appeng.api.networking.events;

public class MENetworkChannelsChanged extends MENetworkEvent {
}
