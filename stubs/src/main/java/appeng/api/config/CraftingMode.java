// Stand-in for AE2's CraftingMode: only what this mod calls.
package appeng.api.config;

public enum CraftingMode {
    STANDARD, IGNORE_MISSING
}
