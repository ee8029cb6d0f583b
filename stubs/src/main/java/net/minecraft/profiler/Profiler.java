// Stand-in for Minecraft 1.7.10's Profiler: only what this mod calls.
package net.minecraft.profiler;

public class Profiler {
}
