// Stand-in for ModularUI 2's OpenScreenEvent: only what this mod calls.
package com.cleanroommc.modularui.screen;

public class OpenScreenEvent {
}
