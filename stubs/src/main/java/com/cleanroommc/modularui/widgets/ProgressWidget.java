// Stand-in for ModularUI 2's ProgressWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class ProgressWidget {
}
