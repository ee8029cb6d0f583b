// Stand-in for Forge 1.7.10's ForgeHooks: only what this mod calls.
package net.minecraftforge.common;

public class ForgeHooks {
}
