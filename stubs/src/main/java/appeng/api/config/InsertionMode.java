// Stand-in for AE2's InsertionMode: only what this mod calls.
package appeng.api.config;

public enum InsertionMode {
    DEFAULT, ONLY_EMPTY
}
