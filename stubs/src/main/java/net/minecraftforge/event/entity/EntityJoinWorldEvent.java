// Stand-in for Forge 1.7.10's EntityJoinWorldEvent: only what this mod calls.
package net.minecraftforge.event.entity;

public class EntityJoinWorldEvent {
}
