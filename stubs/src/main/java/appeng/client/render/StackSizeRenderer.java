// Stand-in for AE2's StackSizeRenderer: only what this mod calls.
package appeng.client.render;

import net.minecraft.client.gui.FontRenderer;

public final class StackSizeRenderer {

    private StackSizeRenderer() {}

    public static void drawStackSize(int offsetX, int offsetY, String stackSize, FontRenderer fontRenderer,
        int fontSize) {}
}
