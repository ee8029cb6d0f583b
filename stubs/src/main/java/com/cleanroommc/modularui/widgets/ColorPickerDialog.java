// Stand-in for ModularUI 2's ColorPickerDialog: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class ColorPickerDialog {
}
