// Stand-in for Minecraft 1.7.10's EntityRenderer: only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class EntityRenderer {

    public ItemRenderer field_78516_c;

    public EntityRenderer(Minecraft minecraft) {
        this.field_78516_c = new ItemRenderer(minecraft);
    }
}
