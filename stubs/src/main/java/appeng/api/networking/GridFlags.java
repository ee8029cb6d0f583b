// Stand-in for AE2's GridFlags: only what this mod calls.
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL, DENSE_CAPACITY
}
