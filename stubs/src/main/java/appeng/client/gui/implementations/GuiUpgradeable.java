// Stand-in for AE2's GuiUpgradeable: only what this mod calls.
package appeng.client.gui.implementations;

public class GuiUpgradeable {
}
