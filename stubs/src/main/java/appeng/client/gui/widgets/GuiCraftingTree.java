// Stand-in for AE2's GuiCraftingTree: only what this mod calls.
package appeng.client.gui.widgets;

public class GuiCraftingTree {
}
