// Stand-in for Minecraft 1.7.10's IAttributeInstance: only what this mod calls.
package net.minecraft.entity.ai.attributes;

public class IAttributeInstance {
}
