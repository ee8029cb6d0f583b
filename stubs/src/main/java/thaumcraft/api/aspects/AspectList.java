// Stand-in for the Thaumcraft 4 API's AspectList: only what this mod calls.
package thaumcraft.api.aspects;

import java.util.LinkedHashMap;
import java.util.Map;

public class AspectList {

    private final Map<Aspect, Integer> aspects = new LinkedHashMap<>();

    public int size() {
        return aspects.size();
    }

    public int getAmount(Aspect aspect) {
        return aspects.getOrDefault(aspect, 0);
    }

    public Aspect[] getAspects() {
        return aspects.keySet().toArray(new Aspect[0]);
    }
}
