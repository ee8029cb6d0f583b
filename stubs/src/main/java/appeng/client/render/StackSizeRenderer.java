// Stand-in for AE2's StackSizeRenderer: only what this mod calls.
package appeng.client.render;

import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;

import net.minecraft.client.gui.FontRenderer;

import org.joml.Vector3f;

public final class StackSizeRenderer {

    private StackSizeRenderer() {}

    /** The text in white with a shadow, right-aligned at the lower right of the slot at (offsetX, offsetY), as a stack's size is. */
    public static void drawStackSize(int offsetX, int offsetY, String stackSize, FontRenderer fontRenderer,
        int fontSize) {
        Vector3f at = ModularGuiContext.onScreen(offsetX + 17 - fontRenderer.func_78256_a(stackSize), offsetY + 9);
        fontRenderer.func_78261_a(stackSize, Math.round(at.x), Math.round(at.y), 0xFFFFFF);
    }
}
