// Stand-in for AE2's TerminalStyle: only what this mod calls.
package appeng.api.config;

public enum TerminalStyle {
    TALL, FULL, SMALL
}
