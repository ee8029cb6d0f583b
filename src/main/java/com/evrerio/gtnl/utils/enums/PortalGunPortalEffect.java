/*
 * Each constant bundles how one portal-gun portal looks: a render kind, an orb style, two packed
 * colours, a texture name, the animation frame count and timing, and the frame and stand sizes in
 * pixels. The helpers turn these into a language key, a texture path and half-extents in blocks,
 * and next() steps through the constants in declaration order.
 */
package com.evrerio.gtnl.utils.enums;

import java.util.Locale;

public enum PortalGunPortalEffect {

    PIXEL_SWIRL(
        Kind.SPRITE,
        OrbStyle.GLOW,
        0xCC59FF26,
        0xFFD9FFA6,
        "portal_gun_portal",
        24,
        1,
        50,
        76,
        36,
        32),
    ELECTRIC_DOOR(
        Kind.FRAMED,
        OrbStyle.GLOW,
        0xCCC03ACC,
        0xFFB482E6,
        "portal_gun_portal_door",
        60,
        1,
        28,
        56,
        37,
        32),
    FLUID_VORTEX(
        Kind.VORTEX,
        OrbStyle.JET,
        0xE680E8FF,
        0xE6BFF7FF,
        "portal_gun_portal_vortex",
        60,
        1,
        36,
        58,
        36,
        32),
    GOLDEN_SWIRL(
        Kind.SPRITE,
        OrbStyle.GLOW,
        0xCCFFCC33,
        0xFFFFF59E,
        "portal_gun_portal_gold",
        24,
        1,
        50,
        76,
        36,
        32);

    public final Kind kind;
    public final OrbStyle orbStyle;
    public final int glowColor;
    public final int coreColor;
    public final String texture;
    public final int frames;
    public final int frameTicks;
    public final int frameWidth;
    public final int frameHeight;
    public final int standHalfHeight;
    /**
     * Pixel-to-block scale used by the size helpers; all four constants use 32, so 32 pixels span
     * one block.
     */
    public final int pixelsPerBlock;

    PortalGunPortalEffect(Kind kind, OrbStyle orbStyle, int glowColor, int coreColor, String texture, int frames,
        int frameTicks, int frameWidth, int frameHeight, int standHalfHeight, int pixelsPerBlock) {
        this.kind = kind;
        this.orbStyle = orbStyle;
        this.glowColor = glowColor;
        this.coreColor = coreColor;
        this.texture = texture;
        this.frames = frames;
        this.frameTicks = frameTicks;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.standHalfHeight = standHalfHeight;
        this.pixelsPerBlock = pixelsPerBlock;
    }

    public PortalGunPortalEffect next() {
        PortalGunPortalEffect[] all = values();
        // Wraps around after the last constant: GOLDEN_SWIRL has ordinal 3 of 4, so (3 + 1) % 4 =
        // 0 gives PIXEL_SWIRL, and reordering the constants changes the cycle.
        return all[(this.ordinal() + 1) % all.length];
    }

    public String langKey() {
        // Locale.ROOT keeps lowercasing independent of the default locale, so FLUID_VORTEX always
        // becomes item.gtnl.portal_gun.effect.fluid_vortex.
        return "item.gtnl.portal_gun.effect." + this.name()
            .toLowerCase(Locale.ROOT);
    }

    public String texturePath() {
        // GOLDEN_SWIRL resolves to textures/entity/portal_gun_portal_gold.png.
        return "textures/entity/" + this.texture + ".png";
    }

    public double halfWidth() {
        // Dividing by 2.0 keeps the fraction: PIXEL_SWIRL gives (50 / 2.0) / 32 = 0.78125 blocks.
        return (this.frameWidth / 2.0) / this.pixelsPerBlock;
    }

    public double halfHeight() {
        return (this.frameHeight / 2.0) / this.pixelsPerBlock;
    }

    public double standHalfHeightBlocks() {
        // The cast forces floating-point division; without it, 36 / 32 would truncate to 1 instead
        // of 1.125.
        return (double) this.standHalfHeight / this.pixelsPerBlock;
    }

    public enum Kind {

        SPRITE,
        FRAMED,
        VORTEX
    }

    public enum OrbStyle {

        GLOW,
        JET
    }
}
