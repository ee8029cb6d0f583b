// Stand-in for Minecraft 1.7.10's EntityFireball: only what this mod calls.
package net.minecraft.entity.projectile;

public class EntityFireball {
}
