/*
 * Declares no members, so it only serves as a type to test or cast against.
 */
package com.evrerio.gtnl.common.wireless;

public interface IWirelessPathingAccess {}
