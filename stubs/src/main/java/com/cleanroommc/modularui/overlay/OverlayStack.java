// Stand-in for ModularUI 2's OverlayStack: only what this mod calls.
package com.cleanroommc.modularui.overlay;

public class OverlayStack {
}
