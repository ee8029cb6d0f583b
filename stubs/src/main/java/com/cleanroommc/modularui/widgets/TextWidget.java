// Stand-in for ModularUI 2's TextWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class TextWidget {
}
