// Stand-in for Minecraft 1.7.10's EntityLivingBase: only what this mod calls.
package net.minecraft.entity;

public class EntityLivingBase {
}
