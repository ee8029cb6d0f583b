// Stand-in for GTNHLib's ConfigException: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

public class ConfigException {
}
