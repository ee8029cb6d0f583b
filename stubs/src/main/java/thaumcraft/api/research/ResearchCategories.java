// Stand-in for the Thaumcraft 4 API's ResearchCategories: only what this mod calls.
package thaumcraft.api.research;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResearchCategories {

    private static final Map<String, ResearchItem> RESEARCH = new LinkedHashMap<>();

    private ResearchCategories() {}

    public static ResearchItem getResearch(String key) {
        return RESEARCH.get(key);
    }
}
