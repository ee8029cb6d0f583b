// Stand-in for Minecraft 1.7.10's EntitySmallFireball: only what this mod calls.
package net.minecraft.entity.projectile;

public class EntitySmallFireball {
}
