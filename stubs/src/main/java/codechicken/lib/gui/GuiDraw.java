// Stand-in for CodeChickenLib's GuiDraw: only what this mod calls.
package codechicken.lib.gui;

public class GuiDraw {
}
