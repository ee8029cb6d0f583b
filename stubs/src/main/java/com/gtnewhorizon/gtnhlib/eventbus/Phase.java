// Stand-in for GTNHLib's eventbus Phase: only what this mod calls.
package com.gtnewhorizon.gtnhlib.eventbus;

public enum Phase {
    PRE,
    INIT
}
