// Stand-in for AE2's TerminalSettings: only what this mod calls.
package appeng.util;

public class TerminalSettings {
}
