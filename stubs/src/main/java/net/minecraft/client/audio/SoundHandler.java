// Stand-in for Minecraft 1.7.10's SoundHandler: only what this mod calls.
package net.minecraft.client.audio;

public class SoundHandler {

    public void func_147682_a(ISound sound) {}
}
