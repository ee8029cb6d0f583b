// Stand-in for AE2's StorageName: only what this mod calls.
package appeng.api.storage;

public enum StorageName {
    CONFIG
}
