/*
 * Loads the greenhouse buckets in postInit, after every loader's init has finished.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.common.greenhouse.GreenHouseBucket;

public class GreenhouseLoader implements IContentLoader {

    @Override
    public String name() {
        return "greenhouse";
    }

    @Override
    public void postInit() {
        GreenHouseBucket.LoadGreenHouseBuckets();
    }
}
