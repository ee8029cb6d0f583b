// Stand-in for Minecraft 1.7.10's Minecraft: only what this mod calls.
package net.minecraft.client;

public class Minecraft {
}
