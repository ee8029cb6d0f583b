// Stand-in for AE2's RegistryContainer: the registries this mod reaches.
package appeng.core.features.registries;

import appeng.api.features.IInterfaceTerminalRegistry;
import appeng.api.features.ILocatableRegistry;
import appeng.api.features.IRegistryContainer;
import appeng.api.features.IWirelessTermRegistry;
import appeng.api.storage.IExternalStorageRegistry;

public final class RegistryContainer implements IRegistryContainer {

    private final WirelessRegistry wireless = new WirelessRegistry();
    private final LocatableRegistry locatable = new LocatableRegistry();
    private final ExternalStorageRegistry externalStorage = new ExternalStorageRegistry();
    private final InterfaceTerminalRegistry interfaceTerminal = new InterfaceTerminalRegistry();

    @Override
    public IWirelessTermRegistry wireless() {
        return wireless;
    }

    @Override
    public ILocatableRegistry locatable() {
        return locatable;
    }

    @Override
    public IExternalStorageRegistry externalStorage() {
        return externalStorage;
    }

    @Override
    public IInterfaceTerminalRegistry interfaceTerminal() {
        return interfaceTerminal;
    }
}
