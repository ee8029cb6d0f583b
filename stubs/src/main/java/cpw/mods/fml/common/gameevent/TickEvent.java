// Stand-in for FML (Forge 1.7.10)'s TickEvent: only what this mod calls.
package cpw.mods.fml.common.gameevent;

public class TickEvent {
}
