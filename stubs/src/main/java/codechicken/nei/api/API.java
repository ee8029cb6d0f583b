// Stand-in for NEI's API: only what this mod calls.
package codechicken.nei.api;

import java.util.ArrayList;
import java.util.List;

public final class API {

    private static final List<INEIGuiAdapter> GUI_HANDLERS = new ArrayList<>();

    private API() {}

    public static void registerNEIGuiHandler(INEIGuiAdapter handler) {
        GUI_HANDLERS.add(handler);
    }
}
