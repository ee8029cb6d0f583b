// Stand-in for the gtnllib library's HudRegistry: only what this mod calls.
package com.gtnllib.client.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class HudRegistry {

    private static final Map<String, HudElement> ELEMENTS = new LinkedHashMap<>();
    private static final List<BooleanSupplier> CROSSHAIR = new ArrayList<>();

    private HudRegistry() {}

    public static void register(HudElement element) {
        ELEMENTS.put(element.id, element);
    }

    public static void reserveCrosshair(BooleanSupplier when) {
        CROSSHAIR.add(when);
    }

    public static boolean crosshairReserved() {
        for (BooleanSupplier when : CROSSHAIR) if (when.getAsBoolean()) return true;
        return false;
    }
}
