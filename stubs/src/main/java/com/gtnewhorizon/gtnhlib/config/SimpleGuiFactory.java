// Stand-in for GTNHLib's SimpleGuiFactory: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

public interface SimpleGuiFactory {
}
