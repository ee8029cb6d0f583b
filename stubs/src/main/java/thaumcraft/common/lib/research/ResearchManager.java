// Stand-in for Thaumcraft 4's ResearchManager: only what this mod calls.
package thaumcraft.common.lib.research;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResearchManager {

    private static final Map<String, List<String>> COMPLETED = new ConcurrentHashMap<>();

    private ResearchManager() {}

    /**
     * Nothing fills COMPLETED, so every player gets null here.
     */
    public static List<String> getResearchForPlayer(String playerName) {
        List<String> research = COMPLETED.get(playerName);
        return research == null ? null : new ArrayList<>(research);
    }
}
