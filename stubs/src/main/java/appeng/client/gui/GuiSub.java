// Stand-in for AE2's GuiSub: only what this mod calls.
package appeng.client.gui;

public class GuiSub {
}
