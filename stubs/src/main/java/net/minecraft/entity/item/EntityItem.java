// Stand-in for Minecraft 1.7.10's EntityItem: only what this mod calls.
package net.minecraft.entity.item;

public class EntityItem {
}
