// Stand-in for Minecraft 1.7.10's EntityClientPlayerMP: only what this mod calls.
package net.minecraft.client.entity;

public class EntityClientPlayerMP {
}
