// Stand-in for ModularUI 2's KeyboardInputEvent: only what this mod calls.
package com.cleanroommc.modularui.api.event;

public class KeyboardInputEvent {
}
