// Stand-in for Forge 1.7.10's LivingFallEvent: only what this mod calls.
package net.minecraftforge.event.entity.living;

public class LivingFallEvent {
}
