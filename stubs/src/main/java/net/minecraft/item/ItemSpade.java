// Stand-in for Minecraft 1.7.10's ItemSpade: only what this mod calls.
package net.minecraft.item;

public class ItemSpade {
}
