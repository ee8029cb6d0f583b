// Stand-in for AE2's ToolWirelessTerminal: only what this mod calls.
package appeng.items.tools.powered;

public class ToolWirelessTerminal {
}
