// Stand-in for ModularUI 2's ModernInteractable: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

import me.eigenraven.lwjgl3ify.api.InputEvents;

public interface ModernInteractable {

    default boolean onTextInput(InputEvents.TextEvent event) {
        return false;
    }
}
