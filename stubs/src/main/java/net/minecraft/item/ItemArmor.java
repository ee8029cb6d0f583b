// Stand-in for Minecraft 1.7.10's ItemArmor: only what this mod calls.
package net.minecraft.item;

public class ItemArmor {
}
