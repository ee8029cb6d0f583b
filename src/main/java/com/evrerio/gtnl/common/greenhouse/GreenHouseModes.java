package com.evrerio.gtnl.common.greenhouse;

import java.util.ArrayList;
import java.util.List;

/**
 * The greenhouse modes, each with the bucket factories it tries in order: its own ones first, the
 * low-priority ones after them.
 */
public enum GreenHouseModes {

    Normal;

    private final List<GreenHouseBucketFactory> lowPriorityFactories = new ArrayList<>();

    public void addLowPriorityFactory(GreenHouseBucketFactory factory) {
        lowPriorityFactories.add(factory);
    }
}
