// Stand-in for ModularUI 2's ButtonWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.widget.IGuiAction;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.GuiTextures;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.utils.MouseData;
import com.cleanroommc.modularui.value.sync.InteractionSyncHandler;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.value.sync.SyncHandler;
import com.cleanroommc.modularui.widget.Widget;

public class ButtonWidget<W extends ButtonWidget<W>> extends Widget<W> implements Interactable {

    private IGuiAction.MouseScroll mouseScroll;
    private InteractionSyncHandler syncHandler;
    private String syncHandlerKey;
    /**
     * Only stored here: this stub plays no sound when the button is pressed, unlike ModularUI 2's
     * ButtonWidget, which plays the button click sound while this flag is true.
     */
    private boolean playClickSound = true;

    public static ButtonWidget<?> panelCloseButton() {
        ButtonWidget<?> button = new ButtonWidget<>();
        button.top(4).right(4).size(10, 10).overlay(GuiTextures.CLOSE);
        button.onMousePressed(mouseButton -> {
            ModularPanel panel = button.getPanel();
            if (mouseButton != 0 || panel == null) return false;
            panel.closeIfOpen();
            return true;
        });
        return button;
    }

    public W onMouseScrolled(IGuiAction.MouseScroll mouseScroll) {
        this.mouseScroll = mouseScroll;
        return getThis();
    }

    public W syncHandler(InteractionSyncHandler syncHandler) {
        this.syncHandler = syncHandler;
        return getThis();
    }

    public W syncHandler(String key) {
        this.syncHandlerKey = key;
        return getThis();
    }

    public W playClickSound(boolean play) {
        this.playClickSound = play;
        return getThis();
    }

    @Override
    public boolean initialiseSyncHandler(PanelSyncManager manager, String key) {
        return initialiseSyncHandler(syncHandler, manager, key);
    }

    private InteractionSyncHandler resolveSyncHandler() {
        if (syncHandler != null || syncHandlerKey == null) return syncHandler;
        ModularPanel panel = getPanel();
        PanelSyncManager manager = panel == null ? null : panel.getSyncManager();
        SyncHandler handler = manager == null ? null : manager.getSyncHandler(syncHandlerKey);
        if (handler instanceof InteractionSyncHandler interaction) syncHandler = interaction;
        return syncHandler;
    }

    @Override
    public Result onMousePressed(int mouseButton) {
        boolean handled = false;
        for (IGuiAction action : getGuiActions()) {
            if (action instanceof IGuiAction.MousePressed pressed && pressed.press(mouseButton)) handled = true;
        }
        InteractionSyncHandler handler = resolveSyncHandler();
        if (handler != null) {
            PanelSyncManager manager = handler.getSyncManager();
            handler.onMousePressed(
                new MouseData(manager == null || manager.isClient(), mouseButton, Interactable.hasShiftDown()));
            handled = true;
        }
        return handled ? Result.SUCCESS : Result.IGNORE;
    }

    @Override
    public boolean onMouseScroll(UpOrDown scrollDirection, int amount) {
        return mouseScroll != null && mouseScroll.scroll(scrollDirection, amount);
    }
}
