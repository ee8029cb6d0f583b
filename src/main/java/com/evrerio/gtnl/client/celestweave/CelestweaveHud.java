/*
 * Draws the Celestweave armour HUD after the game's full overlay pass. Each frame, overlay reads
 * the four worn pieces and sums their stored energy and capacity. It feeds the total into a ring
 * buffer that estimates the drain rate, works out the low-charge, flight, dash and hit flags, then
 * draws each placed element between open and close, with begin and end around every element. hit
 * starts the shield flash and clear resets the transient state; preview draws one element at fixed
 * sample values for the layout editor. All state is static and carried between frames, and every
 * shape is built from twelve-float hexagon arrays made by polygon.
 */
package com.evrerio.gtnl.client.celestweave;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.client.hud.HudEditor;
import com.gtnllib.client.hud.HudLayout;
import com.gtnllib.client.hud.HudTiming;
import com.gtnllib.utils.ColorMath;
import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveEnergy;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.celestweave.CelestweaveModuleSetting;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.config.ItemConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

/**
 * The HUD of the Celestweave armour: the energy core with its readout, the shield ring,
 * the dash arc and the altimeter. Each element is placed through {@link HudLayout} and
 * can be switched off on its own.
 */
@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class CelestweaveHud {

    /**
     * Durations in milliseconds, compared against Minecraft.func_71386_F(): the shield flash for
     * an ordinary hit and for a saved hit, and the flash shown once the dash cooldown has run out.
     */
    private static final int HIT_LIFETIME = 900;
    private static final int SAVE_LIFETIME = 1400;
    private static final int READY_FLASH = 350;
    /**
     * Drain-rate window. Samples older than 12 s are dropped, and the whole history is emptied
     * once the newest sample is more than 7 s old, so the rate falls to zero when the charge stops
     * changing.
     */
    private static final int WINDOW_MS = 12_000;
    private static final int STALE_MS = 7_000;
    /**
     * SAMPLES is the ring-buffer capacity; GROUND_SCAN is how many blocks below the feet are
     * searched for ground.
     */
    private static final int SAMPLES = 32;
    private static final int GROUND_SCAN = 96;

    /**
     * Colours as 0xRRGGBB; the alpha is supplied separately on each draw.
     */
    private static final int LOW_RGB = 0xFF3B3B;
    private static final int PANEL_RGB = 0x0C1622;
    private static final int PANEL_HI_RGB = 0x13212F;
    private static final int TRACK_RGB = 0x1C2C3B;
    private static final int DIM_RGB = 0x9FB0BE;

    /**
     * LOW is the charge fraction below which the core turns red and pulses, and a piece's cell
     * turns red; SMALL is the scale used for secondary text.
     */
    private static final float LOW = 0.15F, SMALL = 0.75F;
    private static final float CORE_RADIUS = 8.0F;
    /**
     * The shield ring sits 5 units outside the core and is 3.5 units thick: 13 to 16.5.
     */
    private static final float RING_INNER = CORE_RADIUS + 5.0F, RING_OUTER = RING_INNER + 3.5F;
    /**
     * The dash arc is centred on the core; DASH_SPAN is half its sweep in degrees, so the arc
     * covers 100°.
     */
    private static final float DASH_RADIUS = 21.0F, DASH_SPAN = 50.0F;
    /**
     * The altimeter tape is 72 units tall at 3 units per block, so it shows 36 / 3 = 12 blocks
     * above and below the feet.
     */
    private static final float LADDER_HALF = 36.0F, LADDER_SCALE = 3.0F;
    /**
     * PREVIEW_* values feed preview only; REST is the brightness of the idle ring drawn when a
     * placement is resting.
     */
    private static final float PREVIEW_FRACTION = 0.7F, REST = 0.6F;
    private static final double PREVIEW_STORED = 7.0E6D;
    /**
     * 0.16 is 0.4 squared: a hit whose forward and lateral offset lies within 0.4 of the player is
     * drawn undirected, because its angle would be meaningless.
     */
    private static final double RING_AIM_MIN_DISTANCE_SQ = 0.16D;
    /**
     * The preview dash arc is 600 of 1000 ms into its refill, so it shows 60% filled.
     */
    private static final long PREVIEW_DASH_AGE = 600L, PREVIEW_DASH_LIFETIME = 1000L;
    private static final float[] PREVIEW_PIECES = { 0.9F, 0.7F, 0.6F, 0.5F };

    /** Regular hexagon, first vertex straight up. */
    private static final float[] CORE = polygon(CORE_RADIUS, 0.0D);
    /**
     * CORE_INNER is 1.2 units inside CORE and forms the outline band; RING is turned by 30° so
     * that its top is an edge rather than a vertex.
     */
    private static final float[] CORE_INNER = polygon(CORE_RADIUS - 1.2F, 0.0D);
    private static final float[] CORE_DOT = polygon(2.2F, 0.0D);
    private static final float[] RING = polygon(RING_INNER, Math.PI / 6.0D);

    /**
     * Ring buffer of stored-energy samples and their times. historyHead is the next write slot,
     * and the historySize valid entries end just before it.
     */
    private static final double[] HISTORY = new double[SAMPLES];
    private static final long[] TIMES = new long[SAMPLES];

    /**
     * A quarter of Long.MIN_VALUE makes now minus the stamp a huge positive number without
     * overflowing, so the element reads as long expired.
     */
    private static long hitAt = Long.MIN_VALUE / 4L;
    private static long landedAt = Long.MIN_VALUE / 4L;
    private static int hitLifetime = HIT_LIFETIME;
    /** Bumped by hits and clears; folded into the core signature. */
    private static int wakes;
    /**
     * Recomputed each frame in overlay.
     */
    private static int coreSignature;
    /** Pieces worn last frame, as one bit each. The drain estimate is thrown away when this changes. */
    private static int wornMask = -1;
    private static int historySize, historyHead;
    /**
     * omni marks an ambient hit; coreActive, shieldActive and dashActive are refreshed by every
     * overlay call that finds a worn piece.
     */
    private static boolean save, omni, flying, coreActive, shieldActive, dashActive;
    private static CelestweaveClientEvents.HitOrigin hitOrigin = new CelestweaveClientEvents.HitOrigin(0.0D, 0.0D, 0.0D);
    /**
     * climb is the smoothed vertical speed in blocks per second; rate is the energy drained per
     * tick; ladder is the altimeter opacity, 1 while flying and then fading after landing.
     */
    private static float climb, rate, ladder;
    /**
     * NaN means no baseline yet: the next sample only records the value and adds nothing to the
     * history.
     */
    private static double lastSeen = Double.NaN;

    /**
     * Starts the shield flash for a hit. Saved hits last longer; saved or ambient hits
     * are not drawn as coming from any side.
     */
    static void hit(CelestweaveClientEvents.HitOrigin origin, boolean saved, boolean ambient) {
        hitOrigin = origin;
        save = saved;
        omni = ambient;
        // Saved hits flash for 1400 ms instead of 900.
        hitLifetime = saved ? SAVE_LIFETIME : HIT_LIFETIME;
        hitAt = Minecraft.func_71386_F();
        // Changes coreSignature even when the modules, flight and charge are unchanged, so each
        // hit is told apart from the last.
        wakes++;
    }

    /** Forgets every transient element and restarts the drain estimate. */
    static void clear() {
        landedAt = Long.MIN_VALUE / 4L;
        hitAt = Long.MIN_VALUE / 4L;
        flying = false;
        climb = 0.0F;
        wakes++;
        // resetRate also sets wornMask to -1, so the next frame with armour resets the history
        // once more before sampling.
        resetRate();
    }

    static boolean coreActive() {
        return coreActive;
    }

    /** Changes with the worn modules, flight, low charge and the wake count. */
    static int coreSignature() {
        return coreSignature;
    }

    static boolean shieldActive() {
        return shieldActive;
    }

    static boolean dashActive() {
        return dashActive;
    }

    static boolean altimeterActive() {
        // True while flying and for as long as the post-landing fade stays above zero.
        return ladder > 0.0F;
    }

    @SubscribeEvent
    public static void overlay(RenderGameOverlayEvent.Post event) {
        // Runs once per frame, after the whole overlay, and only while the HUD layout is switched
        // on.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL || !HudLayout.enabled()) return;

        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        // Skips when there is no player, when the view is from another entity, when the GUI is
        // hidden, or while the editor is open, which draws previews itself.
        if (player == null || minecraft.field_71451_h != player || minecraft.field_71474_y.field_74330_P
            || HudEditor.isOpen()) return;

        double stored = 0.0D, capacity = 0.0D;
        // -1 marks a missing piece; cell draws that slot as a dim empty track.
        float[] pieces = { -1F, -1F, -1F, -1F };
        int status = 1, mask = 0;
        for (int index = 0; index < 4; index++) {
            ItemStack stack = CelestweaveData.piece(player, index);
            // Multiplying before the null check lets an empty slot still shift the hash, so the
            // same modules in different slots give different signatures.
            status = status * 31;
            if (stack == null) continue;
            mask |= 1 << index;
            status += 1 + CelestweaveData.activeModules(stack)
                .hashCode();
            stored += EquipmentEnergy.read(stack);
            capacity += CelestweaveEnergy.capacity(stack);
            pieces[index] = (float) CelestweaveEnergy.fraction(stack);
        }
        // With nothing worn, nothing is drawn, flight tracking stops and the drain history is
        // discarded; the active flags keep their last values.
        if (mask == 0) {
            flying = false;
            resetRate();
            return;
        }
        long now = Minecraft.func_71386_F();
        // A change in worn pieces makes the summed energy jump, which would read as a huge drain
        // or gain, so the history is restarted. resetRate runs first because it overwrites
        // wornMask.
        if (mask != wornMask) {
            resetRate();
            wornMask = mask;
        }
        sample(stored, now);

        CelestweaveClientState state = CelestweaveClientState.of(player);
        CelestweaveLook look = CelestweaveClientEvents.look(player, state);
        // Zero capacity gives 0 rather than dividing by zero, and the result is capped at 1.
        float fraction = capacity <= 0.0D ? 0.0F : (float) Math.min(1.0D, stored / capacity);
        // Low charge is ignored when EquipmentEnergy.free reports the player as exempt.
        boolean low = fraction < LOW && !EquipmentEnergy.free(player);
        boolean nowFlying = look.flightActive && player.field_71075_bZ.field_75100_b;
        // Stamps the landing moment so the altimeter can fade out instead of vanishing.
        if (flying && !nowFlying) landedAt = now;
        flying = nowFlying;

        // The configured cooldown is in ticks, at 50 ms each; for example, 40 ticks gives 2000 ms.
        long cooldown = ItemConfig.celestweave.dashCooldown * 50L;
        long dashAge = now - state.dashAt;
        // Counts as dashing from the dash until the cooldown plus the 350 ms ready flash has
        // passed, for example 2350 ms with a 2000 ms cooldown.
        boolean dashing = dashAge >= 0L && dashAge < cooldown + READY_FLASH;
        ItemStack boots = look.worn[3];
        // Packs the module hash, flight bit and low bit, then mixes in wakes. For example, status
        // 5, flying and not low gives (20 + 2) * 31 + wakes.
        coreSignature = ((status * 4 + (flying ? 2 : 0) + (low ? 1 : 0)) * 31) + wakes;
        coreActive = flying || low || dashing;
        shieldActive = now - hitAt >= 0L && now - hitAt < hitLifetime;
        dashActive = dashing && dashReady(boots);
        ladder = flying ? 1.0F : HudTiming.fade(now - landedAt);

        int width = event.resolution.func_78326_a(), height = event.resolution.func_78328_b();
        FontRenderer font = minecraft.field_71466_p;
        // close runs in the finally block, so the GL attribute stack is popped even if drawing
        // throws.
        open();
        try {
            // A null placement leaves that element out for this frame.
            HudLayout.Placement corePlace = HudLayout.place(CelestweaveHudElement.CORE.hud, width, height);
            if (corePlace != null) {
                begin(corePlace);
                int glow = corePlace.color();
                int rgb = low ? LOW_RGB : glow;
                // When charge is low, pulse swings between 0 and 1 with a 600 ms period; otherwise
                // it stays at 0.
                float pulse = low ? 0.5F + 0.5F * (float) Math.sin(now * Math.PI * 2.0D / 600.0D) : 0.0F;
                core(fraction, rgb, pulse, corePlace.alpha());
                // The readout eases in with the placement's awake value and is skipped while
                // nearly hidden.
                float slide = FxEasing.easeOutCubic(corePlace.awake());
                if (slide > 0.02F && corePlace.on("readout")) readout(
                    font,
                    fraction,
                    stored,
                    pieces,
                    rgb,
                    glow,
                    slide,
                    corePlace.opacity() * slide);
                end();
            }

            HudLayout.Placement ringPlace = HudLayout.place(CelestweaveHudElement.SHIELD_RING.hud, width, height);
            if (ringPlace != null) {
                begin(ringPlace);
                ring(player, ringPlace.color(), now, ringPlace.alpha(), ringPlace.resting());
                end();
            }

            HudLayout.Placement dashPlace = HudLayout.place(CelestweaveHudElement.DASH_ARC.hud, width, height);
            // The arc is drawn only while the boots have the dash module active.
            if (dashPlace != null && dashReady(boots)) {
                begin(dashPlace);
                dashArc(
                    dashPlace.color(),
                    dashing ? dashAge : cooldown + READY_FLASH,
                    cooldown,
                    dashPlace.alpha(),
                    dashPlace.resting());
                end();
            }

            HudLayout.Placement ladderPlace = HudLayout.place(CelestweaveHudElement.ALTIMETER.hud, width, height);
            if (ladderPlace != null) {
                begin(ladderPlace);
                ladder(
                    font,
                    player,
                    look.worn[2],
                    ladderPlace.color(),
                    (ladderPlace.resting() ? 1.0F : ladder) * ladderPlace.alpha(),
                    event.partialTicks);
                end();
            }
        } finally {
            close();
        }
    }

    private static boolean dashReady(ItemStack boots) {
        return boots != null && CelestweaveData.active(boots, CelestweaveModule.DASH);
    }

    /** Draws one element, at rest, inside the editor's outline. */
    static void preview(CelestweaveHudElement element, HudLayout.Placement place, float partialTicks) {
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        if (player == null) return;
        CelestweaveLook look = CelestweaveClientEvents.look(player, CelestweaveClientState.of(player));
        FontRenderer font = minecraft.field_71466_p;
        int glow = place.color();
        float alpha = place.alpha();

        open();
        try {
            begin(place);
            switch (element) {
                case CORE:
                    core(PREVIEW_FRACTION, glow, 0.0F, alpha);
                    if (place.on("readout")) readout(
                        font,
                        PREVIEW_FRACTION,
                        PREVIEW_STORED,
                        PREVIEW_PIECES,
                        glow,
                        glow,
                        1.0F,
                        place.opacity());
                    break;
                case SHIELD_RING:
                    shield(glow, 0.0F, 1.0F, false, 0.0D, false, alpha);
                    break;
                case DASH_ARC:
                    dashArc(glow, PREVIEW_DASH_AGE, PREVIEW_DASH_LIFETIME, alpha, false);
                    break;
                case ALTIMETER:
                    ladder(font, player, look.worn[2], glow, alpha, partialTicks);
                    break;
                default:
                    break;
            }
            end();
        } finally {
            close();
        }
    }

    private static void open() {
        // The attributes pushed here are all restored by close, which makes the state changes
        // below local to the HUD.
        GL11.glPushAttrib(1 | 64 | 256 | 8192 | 16384); // current, lighting, depth, enable, colour buffer
        GL11.glDisable(2929); // depth test
        GL11.glDepthMask(false);
        GL11.glDisable(3553); // texture 2d
        GL11.glDisable(3008); // alpha test
        GL11.glDisable(2884); // cull face
        GL11.glDisable(2896); // lighting
        GL11.glEnable(3042); // blend
        // Standard alpha blending (source alpha, one minus source alpha); smooth shading lets
        // per-vertex colours blend.
        GL11.glBlendFunc(770, 771);
        GL11.glShadeModel(7425);
    }

    private static void close() {
        GL11.glPopAttrib();
    }

    // region Core

    private static void core(float fraction, int rgb, float pulse, float alpha) {
        Tessellator tessellator = Tessellator.field_78398_a;

        // Dark body, then the charged part filled from the bottom up.
        fan(tessellator, CORE, 0, 0.45F * alpha);
        // The hexagon spans y from -8 (top vertex) to +8. Fraction 0 puts the level at 8, so
        // nothing is filled; 1 puts it at -8, filling the whole hexagon; 0.7 gives 8 - 11.2 =
        // -3.2.
        float level = CORE_RADIUS - 2.0F * CORE_RADIUS * fraction;
        float[] fill = clipBelow(CORE, level);
        fan(tessellator, fill, rgb, (0.65F + 0.25F * pulse) * alpha);

        // Opens one quad batch for the surface line and the outline, so both share a single draw.
        tessellator.func_78382_b();
        float[] span = span(fill, level);
        // The bright surface line appears only when the fill has a real horizontal edge at the
        // level and the core is not full.
        if (span != null && fraction < 0.995F) {
            ColorMath.tessellate(tessellator, ColorMath.mixWhite(rgb, 0.75F), 0.9F * alpha);
            rect(tessellator, span[0] + 0.6F, level - 0.4F, span[1] - 0.6F, level + 0.4F);
        }
        ColorMath.tessellate(tessellator, ColorMath.mixWhite(rgb, 0.35F), (0.85F + 0.15F * pulse) * alpha);
        outline(tessellator, CORE, CORE_INNER);
        tessellator.func_78381_a();

        // The centre dot is drawn last, over the fill and the outline.
        fan(tessellator, CORE_DOT, ColorMath.mixWhite(rgb, 0.7F), 0.9F * alpha);
    }

    private static void readout(FontRenderer font, float fraction, double stored, float[] pieces, int rgb, int glowColor,
        float slide, float alpha) {
        // Rounded to the nearest percent, so 0.995 already reads as 100%.
        String percent = Math.round(fraction * 100.0F) + "%";
        String energy = StatCollector.func_74837_a("item.gtnl.celestweave.hud.energy", MathUtils.shortFormat((long) stored));
        // A positive rate is a drain and is shown with a minus sign; rates below 0.5 per tick are
        // hidden.
        String flow = Math.abs(rate) < 0.5F ? ""
            : StatCollector.func_74837_a(
                "item.gtnl.celestweave.hud.rate",
                (rate > 0 ? "-" : "+") + MathUtils.shortFormat(Math.round(Math.abs(rate))));
        // Only shown while draining. Ticks left are stored / rate, and dividing by 20 gives
        // seconds; 7,000,000 at 1000 per tick gives 7000 ticks, 350 s, shown as "5:50".
        String eta = rate >= 0.5F ? duration(stored / rate / 20.0D) : "";

        int split = font.func_78256_a(percent) + 4;
        // The second row starts 19 units in, after the four piece cells, and its text is drawn at
        // SMALL scale; the gap before the time is 6 unscaled units.
        float second = 19.0F + (font.func_78256_a(flow) + (eta.isEmpty() ? 0 : font.func_78256_a(eta) + 6)) * SMALL;
        float inner = Math.max(split + font.func_78256_a(energy), second);
        // The panel sits left of the core; as slide goes from 0 to 1 its right edge moves from -6
        // to -12.
        float right = -12.0F + (1.0F - slide) * 6.0F;
        float left = right - inner - 7.0F;

        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        screen(tessellator, left, -11.0F, right, 9.0F, glowColor, alpha);
        // Four 3-unit cells, 4 units apart, one per armour slot.
        for (int index = 0; index < 4; index++) cell(tessellator, left + 4.0F + index * 4, 1.5F, pieces[index], glowColor, alpha);
        tessellator.func_78381_a();

        text(font, percent, left + 4.0F, -9.0F, ColorMath.mixWhite(rgb, 0.4F), alpha);
        text(font, energy, left + 4.0F + split, -9.0F, DIM_RGB, alpha);
        // Drain is shown dim; gain is shown in the brightened glow colour.
        small(font, flow, left + 23.0F, 1.5F, rate > 0 ? DIM_RGB : ColorMath.mixWhite(glowColor, 0.4F), alpha);
        if (!eta.isEmpty()) small(font, eta, left + 23.0F + (font.func_78256_a(flow) + 6) * SMALL, 1.5F, DIM_RGB, alpha);
    }

    private static void cell(Tessellator tessellator, float x, float y, float fraction, int glowColor, float alpha) {
        // A missing piece (negative fraction) gets a fainter track and no fill.
        ColorMath.tessellate(tessellator, TRACK_RGB, (fraction < 0.0F ? 0.35F : 0.9F) * alpha);
        rect(tessellator, x, y, x + 3.0F, y + 6.0F);
        if (fraction <= 0.0F) return;
        ColorMath.tessellate(tessellator, fraction < LOW ? LOW_RGB : glowColor, alpha);
        // The fill rises from the bottom of the 6-unit cell; for example, fraction 0.5 fills from
        // y + 3 down to y + 6.
        rect(tessellator, x, y + 6.0F * (1.0F - fraction), x + 3.0F, y + 6.0F);
    }

    // endregion
    // region Shield ring

    /** Share of a segment's brightness that does not depend on the hit direction. */
    private static final float RING_BASE = 0.18F;

    private static void ring(EntityPlayer player, int glowColor, long now, float alpha, boolean resting) {
        // A resting placement shows the idle ring.
        if (resting) shield(glowColor, 0.0F, REST, false, 0.0D, false, alpha);

        // No flash before the hit stamp or once the lifetime has passed.
        long age = now - hitAt;
        if (age < 0L || age >= hitLifetime) return;
        float progress = (float) age / hitLifetime;
        // Ramps in over 60 ms, then falls off quadratically. For example, halfway through a 900 ms
        // flash it is 1 × 0.5 × 0.5 = 0.25.
        float envelope = Math.min(1.0F, age / 60.0F) * (1.0F - progress) * (1.0F - progress);

        Vec3d offset = hitOrigin.offset(player, 0.0D);
        // Splits the offset into components relative to the player's yaw, so atan2(lateral,
        // forward) is the hit angle from straight ahead.
        double forward = CelestweaveClientEvents.HitOrigin.forward(offset, player.field_70177_z);
        double lateral = CelestweaveClientEvents.HitOrigin.lateral(offset, player.field_70177_z);
        // Saved, ambient and too-close hits light the ring evenly, without an arrow.
        boolean directional = !save && !omni && forward * forward + lateral * lateral > RING_AIM_MIN_DISTANCE_SQ;
        shield(glowColor, progress, envelope, directional, Math.atan2(lateral, forward), save, alpha);
    }

    /**
     * {@code saved} lights every segment fully and adds an expanding outline over the
     * ring.
     */
    private static void shield(int glowColor, float progress, float envelope, boolean directional, double angle,
        boolean saved, float alpha) {
        // Saved hits use a whiter tint.
        int rgb = ColorMath.mixWhite(glowColor, saved ? 0.55F : 0.25F);
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        for (int index = 0; index < 6; index++) {
            // Saved hits light every segment fully, directional hits weight segments by the hit
            // angle, and anything else lights all of them at 0.45.
            float weight = saved ? 1.0F : directional ? segmentWeight(angle, index) : 0.45F;
            // A heavily weighted segment is pushed up to 2.5 units outward, shrinking back as the
            // flash ends.
            float[] outer = polygon(RING_OUTER + 2.5F * weight * (1.0F - progress), Math.PI / 6.0D);
            ColorMath.tessellate(tessellator, rgb, envelope * (RING_BASE + (1.0F - RING_BASE) * weight) * alpha);
            // Segment index lies between RING vertices index and index + 1, whose midpoint faces
            // (index + 1) × 60°, the direction segmentWeight peaks on; the 0.08 trim leaves gaps
            // between segments.
            edge(tessellator, outer, RING, index, 0.08F);
        }
        if (saved) {
            ColorMath.tessellate(tessellator, rgb, 0.6F * (1.0F - progress) * alpha);
            // A 1-unit outline that grows from radius 16–17 to 30–31 over the flash while fading.
            outline(tessellator, polygon(RING_INNER + 4.0F + 14.0F * progress, Math.PI / 6.0D), polygon(RING_INNER + 3.0F + 14.0F * progress, Math.PI / 6.0D));
        }
        tessellator.func_78381_a();
        if (!directional) return;

        // Arrow outside the ring pointing towards the hit.
        float sin = (float) Math.sin(angle), cos = (float) -Math.cos(angle);
        // Angles run clockwise from straight up with screen y pointing down, hence the negated
        // cosine. The tip is 4 units beyond a 6-unit-wide base, just outside the dash arc radius.
        float base = DASH_RADIUS + 2.0F * progress;
        tessellator.func_78371_b(4);
        ColorMath.tessellate(tessellator, ColorMath.mixWhite(glowColor, 0.6F), envelope * alpha);
        tessellator.func_78377_a(sin * (base + 4.0F), cos * (base + 4.0F), 0.0D);
        tessellator.func_78377_a(sin * base - cos * 3.0F, cos * base + sin * 3.0F, 0.0D);
        tessellator.func_78377_a(sin * base + cos * 3.0F, cos * base - sin * 3.0F, 0.0D);
        tessellator.func_78381_a();
    }

    // endregion
    // region Dash

    private static void dashArc(int glowColor, long age, long lifetime, float alpha, boolean resting) {
        float progress = lifetime <= 0L ? 1.0F : Math.min(1.0F, (float) age / lifetime);
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        // A faint dark track along the full arc, under the fill.
        arc(tessellator, 1.0F, DASH_RADIUS, 1.2F, 0, 0.4F * alpha);

        // Five ticks across the arc, the two end ones longer.
        for (int tick = 0; tick <= 4; tick++) {
            // Angles 230°, 205°, 180°, 155° and 130° clockwise from up, so the arc hangs below the
            // core from lower left to lower right.
            double a = Math.toRadians(90.0D + 140.0D - DASH_SPAN * 2.0F * tick / 4.0F);
            float sin = (float) Math.sin(a), cos = (float) -Math.cos(a);
            float length = tick % 4 == 0 ? 3.2F : 2.0F;
            // Ticks the refill has passed are brightened.
            ColorMath.tessellate(tessellator, 0xFFFFFF, (progress >= tick / 4.0F ? 0.7F : 0.3F) * alpha);
            tessellator.func_78377_a(sin * (DASH_RADIUS + 1.4F) - cos * 0.4F, cos * (DASH_RADIUS + 1.4F) + sin * 0.4F, 0.0D);
            tessellator.func_78377_a(sin * (DASH_RADIUS + 1.4F) + cos * 0.4F, cos * (DASH_RADIUS + 1.4F) - sin * 0.4F, 0.0D);
            tessellator.func_78377_a(sin * (DASH_RADIUS + 1.4F + length) + cos * 0.4F,
                cos * (DASH_RADIUS + 1.4F + length) - sin * 0.4F,
                0.0D);
            tessellator.func_78377_a(sin * (DASH_RADIUS + 1.4F + length) - cos * 0.4F,
                cos * (DASH_RADIUS + 1.4F + length) + sin * 0.4F,
                0.0D);
        }

        if (progress < 1.0F) {
            arc(tessellator, progress, DASH_RADIUS, 1.0F, glowColor, 0.85F * alpha);
        } else {
            // Past the cooldown, the elapsed time is rescaled so the 350 ms flash maps onto 500
            // units of HudTiming.fade.
            float flash = HudTiming.fade((age - lifetime) * 500L / READY_FLASH);
            arc(
                tessellator,
                1.0F,
                DASH_RADIUS,
                1.2F + 1.2F * flash,
                ColorMath.mixWhite(glowColor, 0.6F),
                (resting ? Math.max(flash, 0.6F) : flash) * alpha);
        }
        tessellator.func_78381_a();
    }

    // endregion
    // region Altimeter

    /**
     * {@code partialTicks} interpolates the position of the feet between ticks, so the
     * tape moves smoothly every frame.
     */
    private static void ladder(FontRenderer font, EntityPlayer player, ItemStack legs, int glowColor, float alpha,
        float partialTicks) {
        // Moves the bounding-box bottom back by the part of this tick's vertical movement not yet
        // shown, giving the interpolated feet height.
        double feet = player.field_70121_D.field_72338_b - (player.field_70163_u - player.field_70167_r)
            * (1.0F - partialTicks);
        // Vertical motion per tick times 20 gives blocks per second; each frame moves 20% of the
        // way towards it.
        climb += ((float) player.field_70181_x * 20.0F - climb) * 0.2F;
        int ground = groundBelow(
            player.field_70170_p,
            MathHelper.func_76128_c(player.field_70165_t),
            MathHelper.func_76128_c(feet),
            MathHelper.func_76128_c(player.field_70161_v));

        int bright = ColorMath.mixWhite(glowColor, 0.4F);
        String altitude = StatCollector.func_74837_a("item.gtnl.celestweave.hud.altitude", (int) Math.floor(feet));
        float label = -8 - font.func_78256_a(altitude);
        // Half the visible range in blocks: 12.
        double span = LADDER_HALF / LADDER_SCALE;

        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        screen(tessellator, label - 3.0F, -6.0F, -6.0F, 6.0F, glowColor, alpha);
        ColorMath.tessellate(tessellator, 0xFFFFFF, 0.35F * alpha);
        rect(tessellator, -0.5F, -LADDER_HALF, 0.5F, LADDER_HALF);
        // A tick every two blocks, longer and brighter every ten.
        for (long mark = (long) Math.ceil((feet - span) / 2.0D) * 2L; mark <= feet + span; mark += 2L) {
            float y = (float) -((mark - feet) * LADDER_SCALE);
            // Fades out towards the ends of the strip.
            float edge = Math.abs(y) / LADDER_HALF;
            ColorMath.tessellate(tessellator, mark % 10L == 0L ? bright : 0xFFFFFF, 0.75F * alpha * (1.0F - edge * edge));
            rect(tessellator, 0.5F, y - 0.5F, mark % 10L == 0L ? 6.5F : 3.5F, y + 0.5F);
        }
        // The ground bar shows only when the ground is within 12 blocks below. For example, feet
        // at 64.3 and ground at 60 put it at y = 12.9, with four short hatch stubs under it.
        if (ground != Integer.MIN_VALUE && feet - ground <= span) {
            float y = (float) ((feet - ground) * LADDER_SCALE);
            ColorMath.tessellate(tessellator, glowColor, 0.55F * alpha);
            rect(tessellator, -3.0F, y - 0.75F, 9.0F, y + 0.75F);
            for (int index = 0; index < 4; index++) rect(tessellator, -2.0F + index * 3, y + 0.75F, -1.0F + index * 3, y + 2.5F);
        }
        tessellator.func_78381_a();

        // A pointer at the tape centre marks the current height. A climb arrow below the tape
        // points up while rising and down while falling, and is hidden below 0.05 blocks per
        // second.
        tessellator.func_78371_b(4);
        ColorMath.tessellate(tessellator, bright, 0.95F * alpha);
        tessellator.func_78377_a(-1.0D, 0.0D, 0.0D);
        tessellator.func_78377_a(-5.0D, 3.0F, 0.0D);
        tessellator.func_78377_a(-5.0D, -3.0F, 0.0D);
        float arrow = Math.abs(climb) < 0.05F ? 0.0F : Math.signum(climb);
        float below = LADDER_HALF + 7.5F;
        if (arrow != 0.0F) {
            ColorMath.tessellate(tessellator, 0xFFFFFF, 0.8F * alpha);
            tessellator.func_78377_a(-8.0D, below - arrow * 2.0F, 0.0D);
            tessellator.func_78377_a(-10.5D, below + arrow * 1.5F, 0.0D);
            tessellator.func_78377_a(-5.5D, below + arrow * 1.5F, 0.0D);
        }
        tessellator.func_78381_a();

        text(font, altitude, label, -4.0F, 0xFFFFFF, alpha);
        // Height above ground to one decimal, or the no-ground text when the scan found nothing.
        String height = ground == Integer.MIN_VALUE ? StatCollector.func_74838_a("item.gtnl.celestweave.hud.no_ground")
            : String.format(Locale.ROOT, "%.1f", feet - ground);
        small(font, StatCollector.func_74837_a("item.gtnl.celestweave.hud.height", height), label, 8.0F, DIM_RGB, alpha);

        // Labels at every ten blocks, hidden near the ends of the strip and next to the
        // current-altitude marker.
        for (long mark = (long) Math.ceil((feet - span) / 10.0D) * 10L; mark <= feet + span; mark += 10L) {
            float y = (float) -((mark - feet) * LADDER_SCALE);
            float edge = Math.abs(y) / LADDER_HALF;
            if (edge < 0.85F && Math.abs(y) > 7.0F) small(font, String.valueOf(mark), 8.0F, y - 3.0F, DIM_RGB,
                alpha * (1.0F - edge));
        }

        if (legs != null) {
            String level = StatCollector.func_74837_a(
                "item.gtnl.celestweave.hud.level",
                CelestweaveModuleSetting.FLIGHT_SPEED.get(legs));
            // The flight speed setting of the leggings, centred above the tape.
            text(font, level, -font.func_78256_a(level) / 2.0F, -46.0F, bright, alpha);
        }
        String speed = String.format(Locale.ROOT, "%.1f", Math.abs(climb));
        text(font, speed, -4.0F, LADDER_HALF + 4.0F, DIM_RGB, alpha);
    }

    private static int groundBelow(World world, int x, int y, int z) {
        // Scans from the block under the feet down to 96 blocks lower, stopping at y = 0, and
        // returns the top face of the first block whose material is solid. A start below 1 scans
        // nothing.
        for (int below = y - 1; below >= Math.max(0, y - GROUND_SCAN); below--) {
            if (world.func_147439_a(x, below, z).func_149688_o().func_76230_c()) return below + 1;
        }
        return Integer.MIN_VALUE;
    }

    // endregion
    // region Energy history

    private static void sample(double stored, long now) {
        // Only changed values enter the history. The first call after a reset just records the
        // baseline.
        boolean changed = stored != lastSeen;
        if (!Double.isNaN(lastSeen) && changed) {
            TIMES[historyHead] = now;
            HISTORY[historyHead] = stored;
            historyHead = (historyHead + 1) % SAMPLES;
            if (historySize < SAMPLES) historySize++;
        }
        lastSeen = stored;
        while (historySize > 1 && now - TIMES[oldest()] > WINDOW_MS) historySize--;
        // If the newest sample is over 7 s old, the history is wiped and the rate becomes zero.
        if (historySize > 0 && now - TIMES[(historyHead - 1 + SAMPLES) % SAMPLES] > STALE_MS) historySize = 0;

        if (historySize < 2) {
            rate = 0.0F;
        } else if (changed) {
            // Only recomputed when the stored energy has changed.
            rate = drainRate(HISTORY[oldest()], stored, now - TIMES[oldest()]);
        }
    }

    private static int oldest() {
        // Adding SAMPLES keeps the index non-negative before the modulo.
        return (historyHead - historySize + SAMPLES) % SAMPLES;
    }

    private static void resetRate() {
        historyHead = 0;
        historySize = 0;
        lastSeen = Double.NaN;
        wornMask = -1;
        rate = 0.0F;
    }

    /** Energy drained per tick: a negative figure means the charge is being gained. */
    static float drainRate(double oldest, double newest, long elapsedMs) {
        // Milliseconds divided by 50 gives ticks; no elapsed time gives 0 instead of dividing by
        // zero.
        return elapsedMs <= 0L ? 0.0F : (float) ((oldest - newest) / (elapsedMs / 50.0D));
    }

    /**
     * Formats a remaining time.
     *
     * @return h:mm:ss from an hour on, m:ss below, {@code hud.duration_capped} from a
     *         hundred hours on, or empty for a negative or non-finite input.
     */
    static String duration(double seconds) {
        if (!Double.isFinite(seconds) || seconds < 0.0D) return "";
        // Rounded to whole seconds first, so 59.6 becomes "1:00".
        long total = Math.round(seconds);
        // The cap is 360,000 seconds.
        if (total >= 100L * 60L * 60L) return StatCollector.func_74838_a("item.gtnl.celestweave.hud.duration_capped");
        // For example, 3725 s gives "1:02:05".
        if (total >= 60L * 60L) return String.format(Locale.ROOT, "%d:%02d:%02d", total / 3600L, total / 60L % 60L, total % 60L);
        return String.format(Locale.ROOT, "%d:%02d", total / 60L, total % 60L);
    }

    // endregion
    // region Geometry

    private static void begin(HudLayout.Placement place) {
        GL11.glPushMatrix();
        // Translates, then scales, so each element is drawn around its own anchor in unscaled
        // units.
        GL11.glTranslatef(place.x(), place.y(), 0.0F);
        GL11.glScalef(place.scale(), place.scale(), 1.0F);
    }

    private static void end() {
        GL11.glPopMatrix();
    }

    /**
     * How strongly a hit at {@code angle} lights a segment: the squared cosine between
     * them, zero for segments facing away.
     */
    static float segmentWeight(double angle, int index) {
        // The weight peaks where angle equals (index + 1) * 60°, the direction segment index faces.
        // For example, angle 0 gives 1 for index 5, 0.25 for index 0 and 0 for index 2.
        float facing = (float) Math.max(0.0D, Math.cos(angle - (index + 1) * Math.PI / 3.0D));
        return facing * facing;
    }

    /** {@code [x0,y0,…]} hexagon, first vertex {@code phase} from straight up, clockwise as seen on screen. */
    static float[] polygon(float radius, double phase) {
        float[] points = new float[12];
        for (int index = 0; index < 6; index++) {
            double angle = phase + index * Math.PI / 3.0D;
            // x = r·sin and y = -r·cos put angle 0 straight up and run clockwise with screen y
            // pointing down. For example, radius 8 at phase 0 gives (0, -8), then (6.93, -4).
            points[index * 2] = (float) (radius * Math.sin(angle));
            points[index * 2 + 1] = (float) -(radius * Math.cos(angle));
        }
        return points;
    }

    /** Discards everything above {@code level} (screen y grows downward). */
    static float[] clipBelow(float[] polygon, float level) {
        int count = polygon.length / 2, size = 0;
        // Each edge adds at most two points, so twice the input length is always enough.
        float[] clipped = new float[polygon.length * 2];
        for (int index = 0; index < count; index++) {
            int next = (index + 1) % count;
            float ax = polygon[index * 2], ay = polygon[index * 2 + 1];
            float bx = polygon[next * 2], by = polygon[next * 2 + 1];
            // Screen y grows downward, so a point at or below the level on screen has y ≥ level.
            boolean aInside = ay >= level, bInside = by >= level;
            if (aInside) {
                clipped[size++] = ax;
                clipped[size++] = ay;
            }
            if (aInside != bInside) {
                // Reached only when exactly one end is inside, so ay ≠ by and the division is
                // defined.
                clipped[size++] = ax + (bx - ax) * (level - ay) / (by - ay);
                clipped[size++] = level;
            }
        }
        // The result can be empty when the level lies below every point; fan then draws nothing.
        return Arrays.copyOf(clipped, size);
    }

    /** Horizontal extent of the polygon's points lying on {@code level}, or null if there is none. */
    static float[] span(float[] polygon, float level) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int index = 0; index < polygon.length; index += 2) {
            // Points within 0.001 of the level count as lying on it.
            if (Math.abs(polygon[index + 1] - level) > 1.0E-3F) continue;
            min = Math.min(min, polygon[index]);
            max = Math.max(max, polygon[index]);
        }
        // A single touching point, such as the top vertex of a full core, gives no span.
        return max - min > 1.0E-3F ? new float[] { min, max } : null;
    }

    private static void fan(Tessellator tessellator, float[] polygon, int rgb, float alpha) {
        // Fewer than three vertices cannot form a triangle; the fan assumes a convex polygon,
        // which a clipped hexagon stays.
        if (polygon.length < 6) return;
        tessellator.func_78371_b(6);
        ColorMath.tessellate(tessellator, rgb, alpha);
        for (int index = 0; index < polygon.length; index += 2)
            tessellator.func_78377_a(polygon[index], polygon[index + 1], 0.0D);
        tessellator.func_78381_a();
    }

    private static void outline(Tessellator tessellator, float[] outer, float[] inner) {
        // Emits six quads into a batch the caller has already started.
        for (int index = 0; index < 6; index++) edge(tessellator, outer, inner, index, 0.0F);
    }

    /**
     * One edge as a quad between two polygons of the same sides, which is what lets a
     * ring be subdivided by angle.
     */
    private static void edge(Tessellator tessellator, float[] outer, float[] inner, int index, float gap) {
        // gap trims that fraction off both ends of the edge. Going outer to inner and back in
        // reverse gives the quad a consistent winding.
        int next = (index + 1) % 6;
        vertex(tessellator, outer, index, next, gap);
        vertex(tessellator, outer, index, next, 1.0F - gap);
        vertex(tessellator, inner, index, next, 1.0F - gap);
        vertex(tessellator, inner, index, next, gap);
    }

    /**
     * Linear interpolation along the edge from vertex from to vertex to.
     */
    private static void vertex(Tessellator tessellator, float[] polygon, int from, int to, float t) {
        tessellator.func_78377_a(
            polygon[from * 2] + (polygon[to * 2] - polygon[from * 2]) * t,
            polygon[from * 2 + 1] + (polygon[to * 2 + 1] - polygon[from * 2 + 1]) * t,
            0.0D);
    }

    private static void arc(Tessellator tessellator, float progress, float radius, float half, int rgb, float alpha) {
        ColorMath.tessellate(tessellator, rgb, alpha);
        // The number of segments follows the progress, with at least one; for example, progress
        // 0.5 gives 12 segments over 50°.
        int steps = Math.max(1, Math.round(24.0F * progress));
        // Starts at 230° and sweeps clockwise-negative, so the arc fills from the left end towards
        // the right.
        double start = Math.toRadians(90.0D + 140.0D), sweep = -Math.toRadians(DASH_SPAN * 2.0D) * progress;
        for (int index = 0; index < steps; index++) {
            double a = start + sweep * index / steps, b = start + sweep * (index + 1) / steps;
            float ax = (float) Math.sin(a), ay = (float) -Math.cos(a);
            float bx = (float) Math.sin(b), by = (float) -Math.cos(b);
            tessellator.func_78377_a(ax * (radius + half), ay * (radius + half), 0.0D);
            tessellator.func_78377_a(bx * (radius + half), by * (radius + half), 0.0D);
            tessellator.func_78377_a(bx * (radius - half), by * (radius - half), 0.0D);
            tessellator.func_78377_a(ax * (radius - half), ay * (radius - half), 0.0D);
        }
    }

    /**
     * A dark panel with a 3-unit highlight strip along its top and four L-shaped accent corners;
     * vertices go into the caller's quad batch.
     */
    private static void screen(Tessellator t, float x0, float y0, float x1, float y1, int accent, float alpha) {
        ColorMath.tessellate(t, PANEL_RGB, 0.78F * alpha);
        rect(t, x0, y0, x1, y1);
        ColorMath.tessellate(t, PANEL_HI_RGB, 0.78F * alpha);
        rect(t, x0, y0, x1, Math.min(y1, y0 + 3.0F));
        ColorMath.tessellate(t, accent, 0.9F * alpha);
        corner(t, x0, y0, 1.0F, 1.0F);
        corner(t, x1, y0, -1.0F, 1.0F);
        corner(t, x0, y1, 1.0F, -1.0F);
        corner(t, x1, y1, -1.0F, -1.0F);
    }

    private static void corner(Tessellator t, float x, float y, float dx, float dy) {
        // dx and dy point inward from the corner. min and max keep each rectangle's first corner
        // smaller, so each bar is 3 units long and 1 unit thick.
        rect(t, Math.min(x, x + 3F * dx), Math.min(y, y + dy), Math.max(x, x + 3F * dx), Math.max(y, y + dy));
        rect(t, Math.min(x, x + dx), Math.min(y + dy, y + 3F * dy), Math.max(x, x + dx), Math.max(y + dy, y + 3F * dy));
    }

    private static void rect(Tessellator t, float x0, float y0, float x1, float y1) {
        // The four corners in order, for quads.
        t.func_78377_a(x0, y0, 0.0D);
        t.func_78377_a(x0, y1, 0.0D);
        t.func_78377_a(x1, y1, 0.0D);
        t.func_78377_a(x1, y0, 0.0D);
    }

    private static void small(FontRenderer font, String text, float x, float y, int rgb, float alpha) {
        // Empty strings are skipped, which is how a hidden rate or time leaves no gap.
        if (text.isEmpty()) return;
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0.0F);
        GL11.glScalef(SMALL, SMALL, 1.0F);
        text(font, text, 0.0F, 0.0F, rgb, alpha);
        GL11.glPopMatrix();
    }

    private static void text(FontRenderer font, String text, float x, float y, int rgb, float alpha) {
        int opacity = Math.round(MathUtils.clampUnit(alpha) * 255.0F);
        // Vanilla FontRenderer draws a colour whose top six alpha bits are zero at full opacity,
        // so nearly transparent text is skipped rather than drawn opaque.
        if (opacity < 8) return;
        // open leaves texturing off for flat geometry; fonts need it, so it is turned on only
        // around the string.
        GL11.glEnable(3553);
        font.func_78261_a(text, Math.round(x), Math.round(y), opacity << 24 | (rgb & 0xFFFFFF));
        GL11.glDisable(3553);
    }

    // endregion
}
