// Stand-in for GTNHLib's Phase: only what this mod calls.
package com.gtnewhorizon.gtnhlib.eventbus;

public class Phase {
}
