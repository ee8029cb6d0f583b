package com.evrerio.gtnl.compat.thaumicenergistics;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.block.blocks.tile.IMultiEssentiaContainer;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityEssentiaHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaInputHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaJar;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaTube;
import com.evrerio.gtnl.compat.IModCompat;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectContainer;

import thaumicenergistics.api.IThETransportPermissions;
import thaumicenergistics.api.ThEApi;

/**
 * ThaumicEnergistics interoperability hook.
 * <p>
 * Registers this mod's essentia tiles with ThE's transport permissions and
 * provides a helper for injecting essentia into multiblock essentia containers
 * ({@code IMultiEssentiaContainer}).
 */
@SuppressWarnings("unused")
public class ThaumicEnergisticsCompat implements IModCompat {

    @Override
    public void postInit() {
        ThEApi api = ThEApi.instance();
        // With no ThE API instance, registration is skipped rather than failing postInit.
        if (api == null) {
            return;
        }

        api.transportPermissions()
            .addAspectContainerTileToInjectPermissions(
                TileEntityEssentiaHatch.class,
                256);

        api.transportPermissions()
            .addAspectContainerTileToInjectPermissions(
                TileEntityMultiEssentiaInputHatch.class,
                4096);

        // The hatches and the tube are only registered for injection. The jar gets both
        // permissions, so ThE may also extract from it.
        api.transportPermissions()
            .addAspectContainerTileToBothPermissions(
                TileEntityMultiEssentiaJar.class,
                4096);

        api.transportPermissions()
            .addAspectContainerTileToInjectPermissions(
                TileEntityMultiEssentiaTube.class,
                64);
    }

    /**
     * Injects essentia into a multi-container, limited by its remaining
     * capacity. Only modifies the container when {@code mode} is
     * {@code MODULATE}.
     *
     * @return the amount that was (or would be) injected (0 if the transfer is
     *         not permitted, not accepted, or there is nothing to fill).
     */
    public static long injectIntoMultiContainer(IAspectContainer destination, IMultiEssentiaContainer multi, int amount,
        Aspect requestedAspect, Actionable mode, IThETransportPermissions transportPermissions) {
        // Rejected requests return 0 before any capacity math, in both SIMULATE and MODULATE.
        if (amount <= 0 || requestedAspect == null
            || !transportPermissions.canInjectToAspectContainerTile(destination)
            || !destination.doesContainerAccept(requestedAspect)) {
            return 0;
        }

        // The amount is capped by free space. For example, capacity 4096, total 4000 and amount
        // 200 give 96.
        int accepted = Math.min(amount, multi.getEssentiaCapacity() - multi.getTotalAmount());
        // SIMULATE stops here and reports the capped figure without calling addToContainer.
        if (accepted > 0 && mode == Actionable.MODULATE) {
            // addToContainer returns the part that did not fit
            accepted -= destination.addToContainer(requestedAspect, accepted);
        }
        // Clamps negative results to 0, for example when the stored total exceeds the capacity.
        return Math.max(0, accepted);
    }
}
