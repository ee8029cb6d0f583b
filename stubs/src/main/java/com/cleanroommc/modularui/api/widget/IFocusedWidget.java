// Stand-in for ModularUI 2's IFocusedWidget: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;

public interface IFocusedWidget {

    boolean isFocused();

    void onFocus(ModularGuiContext context);

    void onRemoveFocus(ModularGuiContext context);
}
