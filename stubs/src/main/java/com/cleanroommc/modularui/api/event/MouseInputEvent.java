// Stand-in for ModularUI 2's MouseInputEvent: only what this mod calls.
package com.cleanroommc.modularui.api.event;

public class MouseInputEvent {
}
