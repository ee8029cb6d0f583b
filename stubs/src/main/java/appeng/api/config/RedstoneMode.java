// Stand-in for AE2's RedstoneMode: how a redstone card makes a part work (ignore, without signal, with signal, once per pulse).
package appeng.api.config;

public enum RedstoneMode {
    IGNORE, LOW_SIGNAL, HIGH_SIGNAL, SIGNAL_PULSE
}
