// Stand-in for GTNHLib's SimpleGuiConfig: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

public class SimpleGuiConfig {
}
