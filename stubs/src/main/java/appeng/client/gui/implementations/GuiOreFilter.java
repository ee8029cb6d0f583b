// Stand-in for AE2's GuiOreFilter: only what this mod calls.
package appeng.client.gui.implementations;

public class GuiOreFilter {
}
