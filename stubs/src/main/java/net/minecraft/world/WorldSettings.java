// Stand-in for Minecraft 1.7.10's WorldSettings: only what this mod calls.
package net.minecraft.world;

public class WorldSettings {
}
