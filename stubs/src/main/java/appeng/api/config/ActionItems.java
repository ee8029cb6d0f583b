// Stand-in for AE2's ActionItems: only what this mod calls.
package appeng.api.config;

public enum ActionItems {
    WRENCH, NEXT_PARTITION, PINS, CLOSE, ENCODE
}
