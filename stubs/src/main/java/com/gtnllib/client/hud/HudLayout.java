// Stand-in for the gtnllib library's HudLayout: only what this mod calls.
package com.gtnllib.client.hud;

import java.util.HashMap;
import java.util.Map;

/**
 * Places a HUD element from anchors times screen size plus scaled offsets; for CHANGED timing a
 * static per-id watch marks it resting once its change signature holds for idleSeconds, dropping
 * alpha to idleAlpha.
 */
public final class HudLayout {

    public record Placement(float x, float y, float scale, float alpha, float opacity, int color, float awake,
        boolean resting, Map<String, Boolean> options) {

        public boolean on(String option) {
            return options.getOrDefault(option, false);
        }
    }

    private record Watch(int signature, long changedAt) {}

    private static final Map<String, Watch> WATCHES = new HashMap<>();
    private static boolean enabled = true;

    private HudLayout() {}

    public static boolean enabled() {
        return enabled;
    }

    public static Placement place(HudElement element, int width, int height) {
        float scale = element.style.scale();
        float x = element.anchorX * width + element.offsetX.at(scale);
        float y = element.anchorY * height + element.offsetY.at(scale);
        boolean active = element.inUse.getAsBoolean() && element.active.getAsBoolean();
        long now = System.currentTimeMillis();
        float awake = active ? 1F : 0F;
        boolean resting = !active;
        if (element.timing == HudTiming.CHANGED) {
            int signature = element.change.getAsInt();
            Watch watch = WATCHES.get(element.id);
            if (watch == null || watch.signature() != signature) WATCHES.put(element.id, watch = new Watch(signature, now));
            float idleFor = (now - watch.changedAt()) / 1000F;
            resting = idleFor >= element.idleSeconds;
            awake = resting ? 0F : 1F;
        }
        float alpha = element.inUse.getAsBoolean() ? (resting && element.timing == HudTiming.CHANGED ? element.idleAlpha : 1F) : 0F;
        Map<String, Boolean> options = new HashMap<>();
        for (HudOption option : element.options) options.put(option.id(), option.defaultOn());
        int color = element.color == null ? 0xFFFFFFFF : element.color.resolve();
        return new Placement(x, y, scale, alpha, element.style.opacity() * alpha, color, awake, resting, options);
    }
}
