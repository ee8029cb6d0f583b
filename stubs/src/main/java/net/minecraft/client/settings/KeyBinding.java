// Stand-in for Minecraft 1.7.10's KeyBinding: only what this mod calls.
package net.minecraft.client.settings;

public class KeyBinding {
}
