// Stand-in for GTNHLib's ServerThreadUtil: only what this mod calls.
package com.gtnewhorizon.gtnhlib.util;

public class ServerThreadUtil {
}
