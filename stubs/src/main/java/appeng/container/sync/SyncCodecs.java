// Stand-in for AE2's SyncCodecs: only what this mod calls.
package appeng.container.sync;

public class SyncCodecs {
}
