// Stand-in for Minecraft 1.7.10's MovingSound: only what this mod calls.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public abstract class MovingSound extends PositionedSound {

    protected boolean field_147668_j;

    protected MovingSound(ResourceLocation location) {
        super(location);
    }

    public boolean func_147667_k() {
        return field_147668_j;
    }

    public abstract void func_73660_a();
}
