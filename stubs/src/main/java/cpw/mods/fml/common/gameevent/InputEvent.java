// Stand-in for FML (Forge 1.7.10)'s InputEvent: only what this mod calls.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

public class InputEvent extends Event {

    public static class MouseInputEvent extends InputEvent {
    }

    public static class KeyInputEvent extends InputEvent {
    }
}
