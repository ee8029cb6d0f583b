// Stand-in for Minecraft 1.7.10's ContainerRepair: only what this mod calls.
package net.minecraft.inventory;

public class ContainerRepair {
}
