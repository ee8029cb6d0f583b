// Stand-in for Minecraft 1.7.10's EntityThrowable: only what this mod calls.
package net.minecraft.entity.projectile;

public class EntityThrowable {
}
