// Stand-in for Forge 1.7.10's ForgeDirection: only what this mod calls.
package net.minecraftforge.common.util;

public class ForgeDirection {
}
