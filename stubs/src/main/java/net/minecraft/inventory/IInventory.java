// Stand-in for Minecraft 1.7.10's IInventory: only what this mod calls.
package net.minecraft.inventory;

public interface IInventory {
}
