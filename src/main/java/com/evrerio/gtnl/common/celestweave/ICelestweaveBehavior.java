package com.evrerio.gtnl.common.celestweave;

/**
 * A capability of the Celestweave. Every hook has a no-op default, so implement only the ones you need.
 */
public interface ICelestweaveBehavior {

    default void tick(CelestweaveContext ctx) {}

    /**
     * equip and unequip are separate hooks, and either may be overridden alone.
     */
    default void equip(CelestweaveContext ctx) {}

    default void unequip(CelestweaveContext ctx) {}
}
