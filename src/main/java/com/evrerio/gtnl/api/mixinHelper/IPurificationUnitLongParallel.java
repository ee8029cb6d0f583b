package com.evrerio.gtnl.api.mixinHelper;

/**
 * A purification unit whose parallel count is held as a long.
 */
public interface IPurificationUnitLongParallel {}
