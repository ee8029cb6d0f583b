// Stand-in for ModularUI 2's ItemDisplayWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class ItemDisplayWidget {
}
