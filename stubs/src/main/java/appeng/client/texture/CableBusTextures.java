// Stand-in for AE2's CableBusTextures: only what this mod calls.
package appeng.client.texture;

import net.minecraft.util.IIcon;

public enum CableBusTextures {

    PartStorageSides,
    PartStorageBack,
    PartMonitorSidesStatus,
    PartMonitorBack;

    private IIcon icon;

    public IIcon getIcon() {
        return this.icon;
    }
}
