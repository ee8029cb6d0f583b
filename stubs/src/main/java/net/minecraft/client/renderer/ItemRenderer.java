// Stand-in for Minecraft 1.7.10's ItemRenderer: only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class ItemRenderer {

    private float equippedProgress;

    public ItemRenderer(Minecraft minecraft) {}

    public void resetEquippedProgress() {
        this.equippedProgress = 0.0F;
    }

    public void resetEquippedProgress2() {
        this.equippedProgress = 0.0F;
    }
}
