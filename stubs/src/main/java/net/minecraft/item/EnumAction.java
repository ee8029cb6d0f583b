// Stand-in for Minecraft 1.7.10's EnumAction: only what this mod calls.
package net.minecraft.item;

public enum EnumAction {
    none, eat, drink, block, bow
}
