// Stand-in for Minecraft 1.7.10's EnchantmentHelper: only what this mod calls.
package net.minecraft.enchantment;

public class EnchantmentHelper {
}
