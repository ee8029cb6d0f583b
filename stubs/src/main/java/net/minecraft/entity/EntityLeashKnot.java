// Stand-in for Minecraft 1.7.10's EntityLeashKnot: only what this mod calls.
package net.minecraft.entity;

public class EntityLeashKnot {
}
