/*
 * Defines the four client-side HUD elements of the worn suit, each built once in its enum
 * constructor into a HudElement that register() hands to HudRegistry. All elements share an
 * anchor, bounds, default offset, language key, style, accent colour, an in-use test and a preview
 * routed to CelestweaveHud. A per-constant operator then adds timing and an activity test.
 * register() also reserves the crosshair whenever the suit is worn and not concealed.
 */
package com.evrerio.gtnl.client.celestweave;

import com.gtnllib.client.hud.HudColor;
import com.gtnllib.client.hud.HudElement;
import com.gtnllib.client.hud.HudOption;
import com.gtnllib.client.hud.HudRegistry;
import com.gtnllib.client.hud.HudTiming;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

@SideOnly(Side.CLIENT)
public enum CelestweaveHudElement {

    /**
     * The default offsets grow with HUD scale: at scale 1 x is -97 - 8 = -105 and y is -3 - 8 =
     * -11 from the bottom-centre anchor (0.5, 1.0), clearing the hotbar.
     */
    CORE(0.5F, 1.0F, -92, -12, 10, 10,
        scale -> -Spec.CORE_HOTBAR - Spec.CORE_RADIUS * scale,
        scale -> -Spec.CORE_BOTTOM - Spec.CORE_RADIUS * scale,
        builder -> builder.timing(HudTiming.CHANGED)
            .activeWhen(CelestweaveHud::coreActive)
            .changeWhen(CelestweaveHud::coreSignature)
            .idle(Spec.IDLE_SECONDS, Spec.IDLE_ALPHA)
            .option(HudOption.toggle(Spec.READOUT, Spec.READOUT_LANG, true))),

    SHIELD_RING(0.5F, 0.5F, -25, -25, 25, 25,
        HudElement.Offset.NONE, HudElement.Offset.NONE,
        builder -> builder.timing(HudTiming.ACTIVE).activeWhen(CelestweaveHud::shieldActive)),

    DASH_ARC(0.5F, 0.5F, -18, 12, 18, 27,
        HudElement.Offset.NONE, HudElement.Offset.NONE,
        builder -> builder.timing(HudTiming.ACTIVE).activeWhen(CelestweaveHud::dashActive)),

    /**
     * Only x scales: at scale 2 the default x offset is 62 × 2 = 124 from screen centre.
     */
    ALTIMETER(0.5F, 0.5F, -42, -47, 24, 49,
        scale -> Spec.ALTIMETER * scale, HudElement.Offset.NONE,
        builder -> builder.timing(HudTiming.ACTIVE).activeWhen(CelestweaveHud::altimeterActive));

    public static final String LANG_PREFIX = "item.gtnl.celestweave.hud.element.";
    public static final String READOUT = "readout";

    public final HudElement hud;

    CelestweaveHudElement(float anchorX, float anchorY, float minX, float minY, float maxX, float maxY,
                          HudElement.Offset defaultX, HudElement.Offset defaultY,
                          UnaryOperator<HudElement.Builder> extras) {
        // The lower-cased constant name, such as "shield_ring", is both the element id and the
        // suffix of its language key.
        String id = name().toLowerCase(Locale.ROOT);
        // extras is applied to the builder after the shared settings and before build(), so each
        // constant adds its own timing and activity test.
        this.hud = extras.apply(
            HudElement.builder(id)
                .anchor(anchorX, anchorY)
                .bounds(minX, minY, maxX, maxY)
                .offset(defaultX, defaultY)
                .lang(LANG_PREFIX + id)
                .style(HudElement.STANDARD_STYLE)
                .color(HudColor.ACCENT)
                .inUseWhen(CelestweaveHudElement::worn)
                .preview((place, partialTicks) -> CelestweaveHud.preview(this, place, partialTicks))
        ).build();
    }

    /**
     * False when no client player exists yet, and also while the wearer is concealed, so the
     * elements and the crosshair reservation drop out together.
     */
    private static boolean worn() {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        return player != null && CelestweaveData.wearsAny(player) && !CelestweaveClientEvents.concealed(player);
    }

    static void register() {
        for (CelestweaveHudElement element : values()) {
            HudRegistry.register(element.hud);
        }
        HudRegistry.reserveCrosshair(CelestweaveHudElement::worn);
    }

    private static class Spec {

        static final float CORE_RADIUS = 8.0F;
        static final float CORE_HOTBAR = 97.0F;
        static final float CORE_BOTTOM = 3.0F;

        static final float ALTIMETER = 62.0F;

        static final float IDLE_SECONDS = 3.0F;
        static final float IDLE_ALPHA = 0.35F;

        static final String READOUT = "readout";
        static final String READOUT_LANG = "item.gtnl.celestweave.hud.option.readout";
    }
}
