// Stand-in for GTNHLib's ConfigException: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
