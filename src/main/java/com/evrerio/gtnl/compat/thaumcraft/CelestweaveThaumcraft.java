/*
 * Combines the warp and vis behaviors into one behavior. Each tick, equip and unequip call is
 * passed to both of them with the same context, warp first and then vis.
 */
package com.evrerio.gtnl.compat.thaumcraft;

import com.evrerio.gtnl.common.celestweave.CelestweaveContext;
import com.evrerio.gtnl.common.celestweave.ICelestweaveBehavior;

public class CelestweaveThaumcraft implements ICelestweaveBehavior {

    /**
     * The array order sets the call order. Both instances live as long as this object does, so the
     * per-player ward records kept by the warp behavior carry over between calls.
     */
    private final ICelestweaveBehavior[] behaviors = new ICelestweaveBehavior[] { new CelestweaveWarp(),
        new CelestweaveVis() };

    @Override
    public void tick(CelestweaveContext ctx) {
        for (ICelestweaveBehavior behavior : behaviors) behavior.tick(ctx);
    }

    @Override
    public void equip(CelestweaveContext ctx) {
        for (ICelestweaveBehavior behavior : behaviors) behavior.equip(ctx);
    }

    @Override
    public void unequip(CelestweaveContext ctx) {
        for (ICelestweaveBehavior behavior : behaviors) behavior.unequip(ctx);
    }
}
