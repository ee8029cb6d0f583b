// Stand-in for Minecraft 1.7.10's InventoryPlayer: only what this mod calls.
package net.minecraft.entity.player;

public class InventoryPlayer {
}
