// Stand-in for ModularUI 2's GuiAxis: only what this mod calls.
package com.cleanroommc.modularui.api;

public enum GuiAxis {
    X,
    Y
}
