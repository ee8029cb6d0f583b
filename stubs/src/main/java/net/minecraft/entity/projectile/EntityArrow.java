// Stand-in for Minecraft 1.7.10's EntityArrow: only what this mod calls.
package net.minecraft.entity.projectile;

public class EntityArrow {
}
