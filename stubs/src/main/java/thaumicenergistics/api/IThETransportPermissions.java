// Stand-in for Thaumic Energistics' IThETransportPermissions: only what this mod calls.
package thaumicenergistics.api;

import net.minecraft.tileentity.TileEntity;

import thaumcraft.api.aspects.IAspectContainer;

/**
 * Unlike Thaumic Energistics' interface, this declares no extract-only registration and no extract
 * check.
 */
public interface IThETransportPermissions {

    <T extends TileEntity & IAspectContainer> boolean addAspectContainerTileToInjectPermissions(Class<T> tileClass,
        int capacity);

    <T extends TileEntity & IAspectContainer> boolean addAspectContainerTileToBothPermissions(Class<T> tileClass,
        int capacity);

    boolean canInjectToAspectContainerTile(IAspectContainer container);

    int getAspectContainerTileCapacity(IAspectContainer container);
}
