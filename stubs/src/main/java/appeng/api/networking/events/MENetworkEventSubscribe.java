// Stand-in for AE2's MENetworkEventSubscribe: only what this mod calls.
package appeng.api.networking.events;

public @interface MENetworkEventSubscribe {
}
