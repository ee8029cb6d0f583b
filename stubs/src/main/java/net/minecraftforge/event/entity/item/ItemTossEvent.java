// Stand-in for Forge 1.7.10's ItemTossEvent: only what this mod calls.
package net.minecraftforge.event.entity.item;

public class ItemTossEvent {
}
