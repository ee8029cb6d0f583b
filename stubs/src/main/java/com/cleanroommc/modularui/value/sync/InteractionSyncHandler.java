// Stand-in for ModularUI 2's InteractionSyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.utils.MouseData;

import java.util.function.Consumer;

public class InteractionSyncHandler extends SyncHandler {

    private Consumer<MouseData> onMousePressed;

    public InteractionSyncHandler setOnMousePressed(Consumer<MouseData> onMousePressed) {
        this.onMousePressed = onMousePressed;
        return this;
    }

    public void onMousePressed(MouseData mouseData) {
        if (onMousePressed != null) onMousePressed.accept(mouseData);
    }
}
