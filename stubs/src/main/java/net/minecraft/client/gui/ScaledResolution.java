// Stand-in for Minecraft 1.7.10's ScaledResolution: only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {

    private final int scaledWidth;
    private final int scaledHeight;

    /**
     * The gui scale setting is ignored here, while Minecraft caps this scale by it.
     */
    public ScaledResolution(Minecraft minecraft, int width, int height) {
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        this.scaledWidth = (int) Math.ceil((double) width / scale);
        this.scaledHeight = (int) Math.ceil((double) height / scale);
    }

    public int func_78326_a() {
        return scaledWidth;
    }

    public int func_78328_b() {
        return scaledHeight;
    }
}
