// Stand-in for ModularUI 2's Widget: only what this mod calls.
package com.cleanroommc.modularui.widget;

public class Widget {
}
