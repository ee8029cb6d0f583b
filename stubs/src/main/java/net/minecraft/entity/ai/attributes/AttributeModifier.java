// Stand-in for Minecraft 1.7.10's AttributeModifier: only what this mod calls.
package net.minecraft.entity.ai.attributes;

public class AttributeModifier {
}
