// Stand-in for Minecraft 1.7.10's Item: only what this mod calls.
package net.minecraft.item;

public class Item {
}
