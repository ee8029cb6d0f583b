// Stand-in for the gtnllib library's HudOption: only what this mod calls.
package com.gtnllib.client.hud;

public record HudOption(String id, String lang, boolean defaultOn) {

    public static HudOption toggle(String id, String lang, boolean defaultOn) {
        return new HudOption(id, lang, defaultOn);
    }
}
