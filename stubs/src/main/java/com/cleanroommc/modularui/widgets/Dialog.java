// Stand-in for ModularUI 2's Dialog: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class Dialog {
}
