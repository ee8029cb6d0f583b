// Stand-in for FML (Forge 1.7.10)'s Event: only what this mod calls.
package cpw.mods.fml.common.eventhandler;

public class Event {
}
