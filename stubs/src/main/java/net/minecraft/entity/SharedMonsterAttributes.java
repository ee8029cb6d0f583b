// Stand-in for Minecraft 1.7.10's SharedMonsterAttributes: only what this mod calls.
package net.minecraft.entity;

public class SharedMonsterAttributes {
}
