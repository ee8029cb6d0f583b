// Stand-in for Forge 1.7.10's PlayerOpenContainerEvent: only what this mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerOpenContainerEvent {
}
