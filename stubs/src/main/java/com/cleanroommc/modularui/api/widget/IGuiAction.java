// Stand-in for ModularUI 2's IGuiAction: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

import com.cleanroommc.modularui.api.UpOrDown;

public interface IGuiAction {

    @FunctionalInterface
    interface MousePressed extends IGuiAction {

        boolean press(int mouseButton);
    }

    @FunctionalInterface
    interface MouseReleased extends IGuiAction {

        boolean release(int mouseButton);
    }

    @FunctionalInterface
    interface MouseScroll extends IGuiAction {

        boolean scroll(UpOrDown direction, int amount);
    }
}
