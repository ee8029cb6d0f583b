// Stand-in for ModularUI 2's InteractionSyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.utils.MouseData;

import java.util.function.Consumer;

import net.minecraft.network.PacketBuffer;

public class InteractionSyncHandler extends SyncHandler {

    private Consumer<MouseData> onMousePressed;

    public InteractionSyncHandler setOnMousePressed(Consumer<MouseData> onMousePressed) {
        this.onMousePressed = onMousePressed;
        return this;
    }

    /** A press runs here; a client's press also goes to the server's handler of the same key. */
    public void onMousePressed(MouseData mouseData) {
        if (onMousePressed != null) onMousePressed.accept(mouseData);
        if (mouseData.isClient() && isValid() && getSyncManager().isClient()) {
            syncToServer(1, buf -> {
                buf.writeInt(mouseData.mouseButton);
                buf.writeInt(mouseData.shift ? 1 : 0);
            });
        }
    }

    @Override
    public void readOnServer(int id, PacketBuffer buf) {
        if (id == 1) onMousePressed(new MouseData(false, buf.readInt(), buf.readInt() != 0));
    }
}
