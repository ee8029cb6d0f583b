// Stand-in for AE2's GuiCraftConfirm: only what this mod calls.
package appeng.client.gui.implementations;

public class GuiCraftConfirm {
}
