/*
 * Reports a pending repath and a topology revision, and takes notice of topology changes.
 */
package com.evrerio.gtnl.common.wireless;

public interface IWirelessPathingState {

    boolean gtnl$isRepathPending();

    long gtnl$topologyRevision();

    void gtnl$topologyChanged();

}
