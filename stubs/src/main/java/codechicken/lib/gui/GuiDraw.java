// Stand-in for CodeChickenLib's GuiDraw: only what this mod calls.
package codechicken.lib.gui;

import java.awt.Point;

import org.lwjgl.input.Mouse;

import net.minecraft.client.Minecraft;

public final class GuiDraw {

    private GuiDraw() {}

    public static Point getMousePosition() {
        Minecraft minecraft = Minecraft.func_71410_x();
        int displayWidth = Math.max(1, minecraft.field_71443_c), displayHeight = Math.max(1, minecraft.field_71440_d);
        // Always uses the automatic GUI scale, unlike CodeChickenLib, which follows the player's
        // scale setting.
        int scale = 1;
        while (displayWidth / (scale + 1) >= 320 && displayHeight / (scale + 1) >= 240) scale++;
        int width = displayWidth / scale, height = displayHeight / scale;
        return new Point(Mouse.getX() * width / displayWidth, height - Mouse.getY() * height / displayHeight - 1);
    }
}
