package com.evrerio.gtnl.api.mixinHelper;

/**
 * A void miner whose drop map can be taken from another dimension than the one it stands in.
 */
public interface IVoidMinerDimensionOverride {}
