// Stand-in for AE2's SortDir: only what this mod calls.
package appeng.api.config;

public enum SortDir {
    ASCENDING, DESCENDING
}
