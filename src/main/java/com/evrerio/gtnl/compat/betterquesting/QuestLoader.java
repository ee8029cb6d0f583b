package com.evrerio.gtnl.compat.betterquesting;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * Started by CompatLoader only while BetterQuesting is present.
 */
public class QuestLoader implements IModCompat {

    @Override
    public void postInit() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
