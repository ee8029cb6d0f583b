// Stand-in for ModularUI 2's IFocusedWidget: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

public interface IFocusedWidget {
}
