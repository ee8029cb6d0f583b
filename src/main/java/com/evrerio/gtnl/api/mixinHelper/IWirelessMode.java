package com.evrerio.gtnl.api.mixinHelper;

/**
 * A machine that can draw its power from the owner's wireless network.
 */
public interface IWirelessMode {

    boolean isGtnl$wirelessMode();
}
