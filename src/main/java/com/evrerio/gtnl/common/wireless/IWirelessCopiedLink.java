/*
 * Lets a tile read and replace its per-side map of copied wireless links.
 */
package com.evrerio.gtnl.common.wireless;

import java.util.Map;

import net.minecraftforge.common.util.ForgeDirection;

public interface IWirelessCopiedLink {

    Map<ForgeDirection, WirelessCopiedLinks.CopiedLink> gtnl$copiedLinks();

    void gtnl$setCopiedLinks(Map<ForgeDirection, WirelessCopiedLinks.CopiedLink> links);

}
