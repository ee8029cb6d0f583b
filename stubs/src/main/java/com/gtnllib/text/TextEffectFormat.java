// Stand-in for the gtnllib library's TextEffectFormat: only what this mod calls.
package com.gtnllib.text;

public final class TextEffectFormat {

    private static String legacyNamespace;

    private TextEffectFormat() {}

    public static void legacyNamespace(String namespace) {
        legacyNamespace = namespace;
    }
}
