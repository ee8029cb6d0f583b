/*
 * Turns a portal-gun destination into the position and orientation where a placement stands.
 */
package com.evrerio.gtnl.common.portalgun;

import net.minecraftforge.common.util.ForgeDirection;

public record PortalGunPlacement(int dimension, double x, double y, double z, ForgeDirection facing, ForgeDirection up) {

    public static PortalGunPlacement standing(PortalGunDestination destination) {
        // An upward face is lifted only 0.1 and gets SOUTH as its up direction, because UP is
        // already the facing; every other face is lifted one block and keeps UP as up.
        if (destination.facing() == ForgeDirection.UP) {
            return new PortalGunPlacement(destination.dimension(), destination.x(), destination.y() + 0.1,
                destination.z(), ForgeDirection.UP, ForgeDirection.SOUTH);
        }
        return new PortalGunPlacement(destination.dimension(), destination.x(), destination.y() + 1.0, destination.z(),
            destination.facing(), ForgeDirection.UP);
    }
}
