// Stand-in for GTNHLib's ConfigurationManager: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

public class ConfigurationManager {
}
