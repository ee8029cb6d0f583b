// Stand-in for Forge 1.7.10's LivingEvent: only what this mod calls.
package net.minecraftforge.event.entity.living;

public class LivingEvent {
}
