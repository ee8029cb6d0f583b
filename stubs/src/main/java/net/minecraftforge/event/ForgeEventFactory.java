// Stand-in for Forge 1.7.10's ForgeEventFactory: only what this mod calls.
package net.minecraftforge.event;

public class ForgeEventFactory {
}
