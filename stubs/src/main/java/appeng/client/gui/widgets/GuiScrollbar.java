// Stand-in for AE2's GuiScrollbar: only what this mod calls.
package appeng.client.gui.widgets;

public class GuiScrollbar {
}
