// Stand-in for AE2's ScreenColor: only what this mod calls.
package appeng.client.gui;

public class ScreenColor {
}
