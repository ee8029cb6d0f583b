// Stand-in for Minecraft 1.7.10's CreativeTabs: only what this mod calls.
package net.minecraft.creativetab;

public class CreativeTabs {
}
