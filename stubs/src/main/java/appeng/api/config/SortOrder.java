// Stand-in for AE2's SortOrder: only what this mod calls.
package appeng.api.config;

public enum SortOrder {
    NAME, AMOUNT, MOD, INVTWEAKS
}
