// Stand-in for ModularUI 2's Area: only what this mod calls.
package com.cleanroommc.modularui.widget.sizer;

public class Area {
}
