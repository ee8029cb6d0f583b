// Stand-in for Minecraft 1.7.10's PotionEffect: only what this mod calls.
package net.minecraft.potion;

public class PotionEffect {
}
