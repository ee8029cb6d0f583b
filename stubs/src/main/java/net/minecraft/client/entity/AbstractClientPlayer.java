// Stand-in for Minecraft 1.7.10's AbstractClientPlayer: only what this mod calls.
package net.minecraft.client.entity;

public class AbstractClientPlayer {
}
