// Stand-in for AE2's IStorageGrid: only what this mod calls.
package appeng.api.networking.storage;

public class IStorageGrid {
}
