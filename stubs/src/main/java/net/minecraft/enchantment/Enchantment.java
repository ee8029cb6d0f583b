// Stand-in for Minecraft 1.7.10's Enchantment: only what this mod calls.
package net.minecraft.enchantment;

public class Enchantment {
}
