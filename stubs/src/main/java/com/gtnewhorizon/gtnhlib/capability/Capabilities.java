// Stand-in for GTNHLib's Capabilities: only what this mod calls.
package com.gtnewhorizon.gtnhlib.capability;

public final class Capabilities {

    private Capabilities() {}

    public static <T> T getCapability(Object target, Class<T> capability) {
        return capability.isInstance(target) ? capability.cast(target) : null;
    }
}
