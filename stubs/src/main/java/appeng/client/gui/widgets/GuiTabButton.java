// Stand-in for AE2's GuiTabButton: only what this mod calls.
package appeng.client.gui.widgets;

public class GuiTabButton {
}
