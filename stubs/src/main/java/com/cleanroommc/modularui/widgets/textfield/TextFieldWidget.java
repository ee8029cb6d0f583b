// Stand-in for ModularUI 2's TextFieldWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets.textfield;

public class TextFieldWidget {
}
