// Stand-in for ModularUI 2's ButtonWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class ButtonWidget {
}
