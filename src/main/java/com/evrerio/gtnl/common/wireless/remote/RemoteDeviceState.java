/*
 * Outcome codes for remote device sessions, each with a lowercase key. byKey maps a key back and
 * treats any unknown key as NO_GUI.
 */
package com.evrerio.gtnl.common.wireless.remote;

import java.util.Locale;

public enum RemoteDeviceState {

    OPEN,
    NO_GUI,
    UNSUPPORTED,
    UNLOADED,
    STALE,
    DENIED,
    CARD,
    FAILED;

    public String key() {
        // Locale.ROOT keeps keys independent of the default locale.
        return name().toLowerCase(Locale.ROOT);
    }

    public static RemoteDeviceState byKey(String key) {
        for (RemoteDeviceState state : values()) if (state.key()
            .equals(key)) return state;
        return NO_GUI;
    }
}
