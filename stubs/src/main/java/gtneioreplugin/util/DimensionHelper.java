// Stand-in for the GT NEI ore plugin's DimensionHelper: only what this mod calls.
package gtneioreplugin.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.StatCollector;

public class DimensionHelper {

    /**
     * Only three dimensions are listed here, while the ore plugin's own helper also lists many
     * modded ones.
     */
    public static final List<String> ALL_DIM_NAMES = List.of("Overworld", "Nether", "The End");
    public static final List<String> ALL_DISPLAYED_NAMES = List.of("Ow", "Ne", "ED");
    private static final List<String> ALL_INTERNAL_NAMES = List.of("Overworld", "Nether", "TheEnd");
    public static final Map<String, String> ABBR_TO_INTERNAL = new HashMap<>();
    public static final Map<String, String> INTERNAL_TO_ABBR = new HashMap<>();

    static {
        for (int i = 0; i < ALL_DISPLAYED_NAMES.size(); i++) {
            ABBR_TO_INTERNAL.put(ALL_DISPLAYED_NAMES.get(i), ALL_INTERNAL_NAMES.get(i));
            INTERNAL_TO_ABBR.put(ALL_INTERNAL_NAMES.get(i), ALL_DISPLAYED_NAMES.get(i));
        }
    }

    public static String getDimLocalizedName(String dimension) {
        String key = "gtnop.world." + dimension;
        return StatCollector.func_94522_b(key) ? StatCollector.func_74838_a(key) : dimension;
    }
}
