// Stand-in for Minecraft 1.7.10's EntitySkeleton: only what this mod calls.
package net.minecraft.entity.monster;

public class EntitySkeleton {
}
