// Stand-in for GTNHLib's Capabilities: only what this mod calls.
package com.gtnewhorizon.gtnhlib.capability;

public class Capabilities {
}
