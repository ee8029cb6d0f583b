// Stand-in for AE2's GuiImgButton: only what this mod calls.
package appeng.client.gui.widgets;

public class GuiImgButton {
}
