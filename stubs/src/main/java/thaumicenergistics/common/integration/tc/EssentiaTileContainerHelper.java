// Stand-in for Thaumic Energistics' EssentiaTileContainerHelper: how ThE's buses and providers put essentia
// into a Thaumcraft container.
package thaumicenergistics.common.integration.tc;

import appeng.api.config.Actionable;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectContainer;
import thaumicenergistics.api.IThETransportPermissions;
import thaumicenergistics.api.ThEApi;

public final class EssentiaTileContainerHelper {

    public static final EssentiaTileContainerHelper INSTANCE = new EssentiaTileContainerHelper();

    /** Fills up to the container's registered capacity for that aspect; returns the amount put in (or that would be). */
    public long injectEssentiaIntoContainer(IAspectContainer container, int amountToFill, Aspect aspectToFill,
        Actionable mode) {
        IThETransportPermissions permissions = ThEApi.instance().transportPermissions();
        if (amountToFill <= 0 || aspectToFill == null || !permissions.canInjectToAspectContainerTile(container)
            || !container.doesContainerAccept(aspectToFill)) {
            return 0;
        }
        int room = permissions.getAspectContainerTileCapacity(container) - container.containerContains(aspectToFill);
        int filled = Math.max(0, Math.min(amountToFill, room));
        if (filled > 0 && mode == Actionable.MODULATE) {
            filled -= container.addToContainer(aspectToFill, filled);
        }
        return filled;
    }
}
