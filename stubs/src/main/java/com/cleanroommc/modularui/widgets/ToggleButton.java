// Stand-in for ModularUI 2's ToggleButton: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.value.IBoolValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

public class ToggleButton extends AbstractCycleButtonWidget<ToggleButton> {

    private IBoolValue<?> value;

    public ToggleButton value(IBoolValue<?> value) {
        this.value = value;
        return this;
    }

    @Override
    public boolean initialiseSyncHandler(PanelSyncManager manager, String key) {
        return initialiseSyncHandler(value, manager, key);
    }

    @Override
    protected boolean isSelected() {
        return value != null && value.getBoolValue();
    }

    @Override
    protected void next() {
        if (value != null) value.setBoolValue(!value.getBoolValue());
    }
}
