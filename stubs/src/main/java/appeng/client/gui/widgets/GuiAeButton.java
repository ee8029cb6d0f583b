// Stand-in for AE2's GuiAeButton: only what this mod calls.
package appeng.client.gui.widgets;

public class GuiAeButton {
}
