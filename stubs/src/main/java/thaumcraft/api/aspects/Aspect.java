// Stand-in for the Thaumcraft 4 API's Aspect: only what this mod calls.
package thaumcraft.api.aspects;

import java.util.LinkedHashMap;
import java.util.Map;

public class Aspect {

    private static final Map<String, Aspect> ASPECTS = new LinkedHashMap<>();

    public static final Aspect AIR = new Aspect("aer");
    public static final Aspect EARTH = new Aspect("terra");
    public static final Aspect FIRE = new Aspect("ignis");
    public static final Aspect WATER = new Aspect("aqua");
    public static final Aspect ORDER = new Aspect("ordo");
    public static final Aspect ENTROPY = new Aspect("perditio");

    private final String tag;

    public Aspect(String tag) {
        this.tag = tag;
        // A repeated tag replaces the earlier aspect here; Thaumcraft throws on an already
        // registered tag.
        ASPECTS.put(tag, this);
    }

    public static Aspect getAspect(String tag) {
        return ASPECTS.get(tag);
    }

    public String getName() {
        return tag.isEmpty() ? tag : Character.toUpperCase(tag.charAt(0)) + tag.substring(1);
    }

    public String getTag() {
        return tag;
    }
}
