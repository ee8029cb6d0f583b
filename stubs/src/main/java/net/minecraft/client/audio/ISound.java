// Stand-in for Minecraft 1.7.10's ISound: only what this mod calls.
package net.minecraft.client.audio;

public interface ISound {

    enum AttenuationType {
        NONE,
        LINEAR
    }
}
