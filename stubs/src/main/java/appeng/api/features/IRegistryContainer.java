// Stand-in for AE2's IRegistryContainer: only what this mod calls.
package appeng.api.features;

import appeng.api.storage.IExternalStorageRegistry;

public interface IRegistryContainer {

    IWirelessTermRegistry wireless();

    ILocatableRegistry locatable();

    IExternalStorageRegistry externalStorage();

    IInterfaceTerminalRegistry interfaceTerminal();
}
