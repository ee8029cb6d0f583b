// Stand-in for ModularUI 2's LocatedWidget: only what this mod calls.
package com.cleanroommc.modularui.screen.viewport;

public class LocatedWidget {
}
