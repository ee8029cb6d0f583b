// Stand-in for Minecraft 1.7.10's EntityDamageSource: only what this mod calls.
package net.minecraft.util;

public class EntityDamageSource {
}
