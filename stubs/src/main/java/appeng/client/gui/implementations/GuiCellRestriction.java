// Stand-in for AE2's GuiCellRestriction: only what this mod calls.
package appeng.client.gui.implementations;

public class GuiCellRestriction {
}
