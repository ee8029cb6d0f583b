// Stand-in for Minecraft 1.7.10's NBTTagString: only what this mod calls.
package net.minecraft.nbt;

public class NBTTagString {
}
