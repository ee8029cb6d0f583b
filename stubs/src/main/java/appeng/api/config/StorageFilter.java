// Stand-in for AE2's StorageFilter: only what this mod calls.
package appeng.api.config;

public enum StorageFilter {
    NONE, EXTRACTABLE_ONLY
}
