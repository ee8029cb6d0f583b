// Stand-in for the gtnllib library's HudRegistry: only what this mod calls.
package com.gtnllib.client.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

/**
 * Stores elements by id in insertion order, joins the Forge bus on first register, and draws those
 * with positive alpha after the overlay unless the editor is open.
 */
public final class HudRegistry {

    private static final Map<String, HudElement> ELEMENTS = new LinkedHashMap<>();
    private static final List<BooleanSupplier> CROSSHAIR = new ArrayList<>();

    private HudRegistry() {}

    public static void register(HudElement element) {
        if (ELEMENTS.isEmpty()) MinecraftForge.EVENT_BUS.register(HudRegistry.class);
        ELEMENTS.put(element.id, element);
    }

    /** Draws each registered element that is in use at its placement, after the game's overlay (the editor draws previews instead). */
    @SubscribeEvent
    public static void draw(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL || !HudLayout.enabled() || HudEditor.isOpen()) return;
        int width = event.resolution.func_78326_a(), height = event.resolution.func_78328_b();
        for (HudElement element : ELEMENTS.values()) {
            HudLayout.Placement place = HudLayout.place(element, width, height);
            if (place.alpha() > 0F) element.render.render(place, event.partialTicks);
        }
    }

    public static void reserveCrosshair(BooleanSupplier when) {
        CROSSHAIR.add(when);
    }

    public static boolean crosshairReserved() {
        for (BooleanSupplier when : CROSSHAIR) if (when.getAsBoolean()) return true;
        return false;
    }
}
