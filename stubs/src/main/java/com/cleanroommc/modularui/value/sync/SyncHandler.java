// Stand-in for ModularUI 2's SyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

public abstract class SyncHandler {

    private String key;
    private PanelSyncManager syncManager;

    void init(String key, PanelSyncManager syncManager) {
        this.key = key;
        this.syncManager = syncManager;
    }

    public String getKey() {
        return key;
    }

    public PanelSyncManager getSyncManager() {
        return syncManager;
    }

    public boolean isValid() {
        return syncManager != null;
    }
}
