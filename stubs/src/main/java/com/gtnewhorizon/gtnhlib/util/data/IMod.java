// Stand-in for GTNHLib's IMod: only what this mod calls.
package com.gtnewhorizon.gtnhlib.util.data;

public interface IMod {

    boolean isModLoaded();

    String getID();
}
