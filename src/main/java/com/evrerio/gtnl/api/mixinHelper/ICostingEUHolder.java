package com.evrerio.gtnl.api.mixinHelper;

/**
 * A machine that keeps a running total of the EU its recipes cost.
 */
public interface ICostingEUHolder {}
