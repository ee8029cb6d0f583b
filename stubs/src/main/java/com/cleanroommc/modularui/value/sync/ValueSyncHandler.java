// Stand-in for ModularUI 2's ValueSyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.value.IValue;

public abstract class ValueSyncHandler<T> extends SyncHandler implements IValue<T> {

    private boolean allowC2S;

    public ValueSyncHandler<T> allowC2S() {
        this.allowC2S = true;
        return this;
    }

}
