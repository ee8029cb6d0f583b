// Stand-in for AE2's AEApi: only what this mod calls.
package appeng.api;

import appeng.api.definitions.IDefinitions;
import appeng.api.exceptions.FailedConnection;
import appeng.api.features.IRegistryContainer;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.api.storage.IStorageHelper;
import appeng.core.api.ApiStorage;
import appeng.core.api.definitions.ApiDefinitions;
import appeng.core.features.registries.RegistryContainer;
import appeng.me.GridConnection;

public final class AEApi {

    private static final AEApi INSTANCE = new AEApi();

    private final IRegistryContainer registries = new RegistryContainer();
    private final IDefinitions definitions = new ApiDefinitions();
    private final IStorageHelper storage = new ApiStorage();

    private AEApi() {}

    /**
     * In this stub the single instance and its registries, definitions and storage helper are
     * built when the class loads; AE2 instead looks up its API object by reflection.
     */
    public static AEApi instance() {
        return INSTANCE;
    }

    public IRegistryContainer registries() {
        return registries;
    }

    public IDefinitions definitions() {
        return definitions;
    }

    public IStorageHelper storage() {
        return storage;
    }

    public IGridConnection createGridConnection(IGridNode a, IGridNode b) throws FailedConnection {
        return new GridConnection(a, b);
    }
}
