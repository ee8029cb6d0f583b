// Stand-in for AE2's WirelessTerminalGuiObject: only what this mod calls.
package appeng.helpers;

public class WirelessTerminalGuiObject {
}
