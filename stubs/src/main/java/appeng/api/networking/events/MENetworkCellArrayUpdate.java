// Stand-in for AE2's MENetworkCellArrayUpdate: only what this mod calls.
package appeng.api.networking.events;

public class MENetworkCellArrayUpdate extends MENetworkEvent {
}
