// Stand-in for LaunchWrapper's Launch: only what this mod calls (plus the class loader the host starts the game in).
package net.minecraft.launchwrapper;

import java.util.HashMap;
import java.util.Map;

public class Launch {

    public static Map<String, Object> blackboard = new HashMap<>();

    /** Set by the host's start: the loader that loads the game and the mods through the transformers. */
    public static LaunchClassLoader classLoader;
}
