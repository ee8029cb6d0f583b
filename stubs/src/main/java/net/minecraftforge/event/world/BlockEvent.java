// Stand-in for Forge 1.7.10's BlockEvent: only what this mod calls.
package net.minecraftforge.event.world;

public class BlockEvent {
}
