// Stand-in for Minecraft 1.7.10's ItemStack: only what this mod calls.
package net.minecraft.item;

public class ItemStack {
}
