// Stand-in for NEI's GuiContainerManager: only what this mod calls.
package codechicken.nei.guihook;

public class GuiContainerManager {
}
