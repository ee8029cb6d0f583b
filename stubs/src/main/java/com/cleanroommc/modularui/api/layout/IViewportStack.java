// Stand-in for ModularUI 2's IViewportStack: only what this mod calls.
package com.cleanroommc.modularui.api.layout;

public class IViewportStack {
}
