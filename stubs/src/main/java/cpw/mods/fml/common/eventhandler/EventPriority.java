// Stand-in for FML (Forge 1.7.10)'s EventPriority: only what this mod calls.
package cpw.mods.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
