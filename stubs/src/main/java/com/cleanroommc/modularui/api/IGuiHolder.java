// Stand-in for ModularUI 2's IGuiHolder: only what this mod calls.
package com.cleanroommc.modularui.api;

import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

public interface IGuiHolder<T> {

    default ModularScreen createScreen(T data, ModularPanel mainPanel) {
        return new ModularScreen(mainPanel.getName(), mainPanel);
    }

    ModularPanel buildUI(T data, PanelSyncManager syncManager, UISettings settings);
}
