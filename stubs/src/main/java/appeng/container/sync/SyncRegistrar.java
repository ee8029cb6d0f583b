// Stand-in for AE2's SyncRegistrar: only what this mod calls.
package appeng.container.sync;

public class SyncRegistrar {
}
