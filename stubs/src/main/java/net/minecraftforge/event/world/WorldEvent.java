// Stand-in for Forge 1.7.10's WorldEvent: only what this mod calls.
package net.minecraftforge.event.world;

public class WorldEvent {
}
