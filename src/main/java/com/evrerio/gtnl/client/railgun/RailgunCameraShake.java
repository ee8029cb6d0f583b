package com.evrerio.gtnl.client.railgun;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Camera shake for the railgun.
 *
 * <p>
 * <b>Wind-up sway</b> while charging, intensifying continuously with charge and
 * kicking at each tier step. <b>Muzzle recoil</b> when a shot is fired, spread over
 * a few ticks. <b>Beam vibration</b> while the local beam is firing.
 *
 * <p>
 * The whole effect rides a <b>bounded, decaying impulse envelope</b>: every kick
 * takes the maximum rather than accumulating and decays exponentially to zero. The
 * rotation added to the player for a frame is remembered and subtracted again
 * before the next frame, so the view always settles back instead of drifting.
 *
 * <p>
 * The axes use different frequency sets and a phase-modulated layered sine, so
 * they do not move in lockstep. The noise is layered sine — no
 * {@code java.util.Random}. Disable via
 * {@link com.evrerio.gtnl.config.ClientConfig#enableRailgunShake}.
 */
@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class RailgunCameraShake {

    /** Independent camera axes, each with its own tuned tremor envelope. */
    public enum Axis {

        /**
         * Each axis has its own frequencies, so the axes never line up; gain scales that axis's
         * whole tremor output.
         */
        YAW(1.00F, 6.3F, 11.7F, 17.9F),
        PITCH(0.85F, 7.1F, 13.3F, 19.7F),
        ROLL(1.50F, 4.3F, 8.9F, 15.1F);

        private final float gain;
        private final float[] frequencies;

        Axis(float gain, float f0, float f1, float f2) {
            this.gain = gain;
            this.frequencies = new float[] { f0, f1, f2 };
        }
    }

    /** Tremor octave mixing weights. */
    private static final float[] WEIGHTS = new float[] { 0.46F, 0.33F, 0.21F };
    /** Recoil envelope decay rate per second. */
    private static final float IMPULSE_DECAY = 7.5F;
    /** Sustain smoothing rate per second. */
    private static final float SUSTAIN_RESPONSE = 16.0F;
    /** Impulse/sustain collapse to exactly zero below this, so the view fully settles. */
    private static final float NEGLIGIBLE = 0.004F;
    /** Time wrap to keep sine phase precision over a long session. */
    private static final float PHASE_WRAP = 4096.0F;
    /** Ticks over which one shot's recoil is spread. */
    private static final int RECOIL_TICKS = 4;
    /**
     * Negative pitch looks up, so recoil is clamped at straight up.
     */
    private static final float PITCH_FLOOR = -90.0F;

    /** Recoil kick at tier 1; each tier up adds another step of the same size. */
    private static final float RECOIL_KICK_BASE = 0.34F;
    /**
     * Example: tier 3 kicks 0.34 + 0.56 * 2 = 1.46 degrees.
     */
    private static final float RECOIL_KICK_STEP = 0.56F;

    /** Sustained tremor at a full charge, scaled by the bar's own progress. */
    private static final float CHARGE_TREMOR_MAX = 0.7F;
    /** Kick per charge tier when the charge steps up a tier. */
    private static final float CHARGE_TIER_KICK = 0.7F;

    /** Sustained tremor while the local beam is firing. */
    private static final float BEAM_TREMOR = 0.16F;

    // ── State ─────────────────────────────────────────────────────────────────

    /** Current recoil envelope; jumps on a shot, decays on its own. */
    private static float impulse;
    /** Current sustained tremor; eased toward {@link #sustainTarget}. */
    private static float sustain;
    /** Where {@link #sustain} is heading; set once per tick and eased toward each tick. */
    private static float sustainTarget;
    /**
     * Tremor clock in seconds; each client tick adds 0.05.
     */
    private static float seconds;

    /** Recoil pitch still to deliver, plus how many ticks are left to spread it over. */
    private static float pendingPitch;
    private static int recoilTicks;

    /** Charge tier as of the last tick, so each step up kicks exactly once. */
    private static int chargedTier;

    /** Player the current frame's rotation was applied to, for the render-pair undo. */
    private static EntityPlayer shaken;
    private static float appliedYaw;
    private static float appliedPitch;

    /** Kick the player's view upward for one shot, sized by the loaded tier. */
    public static void recoil(float pitchDegrees, int tier) {
        // A non-finite pitch would poison pendingPitch for good. Another shot adds to what is
        // still pending and restarts the 4-tick spread.
        if (!Float.isFinite(pitchDegrees)) return;
        pendingPitch += Math.max(0.0F, pitchDegrees);
        recoilTicks = RECOIL_TICKS;
        // kick sized by the tier that fired
        kick(RECOIL_KICK_BASE + RECOIL_KICK_STEP * Math.max(0, tier - 1));
    }

    /** Reset state and remove any applied rotation. */
    public static void clear() {
        // Undo the frame's rotation first, while shaken still names the player it was applied to.
        restore();
        impulse = 0.0F;
        sustain = 0.0F;
        sustainTarget = 0.0F;
        seconds = 0.0F;
        pendingPitch = 0.0F;
        recoilTicks = 0;
        chargedTier = 0;
    }

    /** Layered-sine tremor for one axis. */
    public static float tremor(Axis axis, float partialTicks) {
        float strength = intensity(partialTicks);
        if (strength <= 0.0F) return 0.0F;
        // partialTicks * 0.05 turns the fraction of a tick into seconds.
        float t = seconds + partialTicks * 0.05F;
        float noise = 0.0F;
        for (int i = 0; i < WEIGHTS.length; i++) {
            float frequency = axis.frequencies[i];
            // The slow warp term shifts each layer's phase, so the sum never repeats as a plain
            // sine.
            double warp = Math.sin(t * frequency * 0.31F + i * 1.7D);
            noise += WEIGHTS[i] * (float) Math.sin(t * frequency + warp);
        }
        // The weights sum to 1, so the result never exceeds strength * gain in either direction.
        return noise * strength * axis.gain;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // The state advances only once per tick, in the START phase.
        if (event.phase != TickEvent.Phase.START) return;
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // With no player, nothing is left to restore against, so all state is dropped.
        if (player == null) {
            clear();
            return;
        }
        // Order matters: recoil first, then the new sustain target, then advance eases toward it.
        applyRecoil(player);
        sustainTarget = sustain(player);
        advance();
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void render(TickEvent.RenderTickEvent event) {
        // The shake exists only between START and END of a frame, so tick logic always sees the
        // unshaken rotation and frames never stack offsets.
        if (event.phase == TickEvent.Phase.START) {
            restore();
            apply(Minecraft.func_71410_x().field_71428_T.field_74281_c);
        } else {
            restore();
        }
    }

    // ── Internals ─────────────────────────────────────────────────────────────

    /** Add an impulse, capped so a held trigger can't accumulate into a spin. */
    private static void kick(float degrees) {
        if (degrees <= 0.0F || !Float.isFinite(degrees)) return;
        // max, not cumulative: combined with the decay this is a hard cap
        impulse = Math.max(impulse, degrees);
    }

    private static void advance() {
        seconds += 0.05F;
        // Wrapping keeps the float small enough for sines to stay precise; the jump is hidden in
        // the noise.
        if (seconds > PHASE_WRAP) seconds -= PHASE_WRAP;

        // Each tick keeps exp(-0.375), about 0.69, of the impulse. A 1.46-degree kick falls below
        // NEGLIGIBLE after about 16 ticks.
        impulse *= (float) Math.exp(-IMPULSE_DECAY * 0.05F);
        if (impulse < NEGLIGIBLE) impulse = 0.0F;

        // Each tick closes about 55% of the gap to the target.
        sustain += (sustainTarget - sustain) * (1.0F - (float) Math.exp(-SUSTAIN_RESPONSE * 0.05F));
        // Snap to zero only when the target is zero, so a small live target is still approached.
        if (sustainTarget <= 0.0F && sustain < NEGLIGIBLE) sustain = 0.0F;
    }

    private static float intensity(float partialTicks) {
        // Impulse decay is extrapolated into the tick so it fades smoothly between ticks; sustain
        // is not interpolated.
        return impulse * (float) Math.exp(-IMPULSE_DECAY * partialTicks * 0.05F) + sustain;
    }

    /** Nothing to apply — lets the per-frame path skip even the entity-field writes. */
    private static boolean idle() {
        return impulse <= 0.0F && sustain <= 0.0F;
    }

    /** Meter this shot's pitch into the view a slice at a time, over {@link #RECOIL_TICKS} ticks. */
    private static void applyRecoil(EntityPlayer player) {
        if (recoilTicks <= 0) return;
        // Dividing the remainder by the ticks left gives equal slices: 8 degrees pending over 4
        // ticks is 2 per tick.
        float slice = pendingPitch / recoilTicks;
        // This writes the real pitch and is never restored, so recoil moves the view for good,
        // unlike the tremor.
        player.field_70125_A = Math.max(PITCH_FLOOR, player.field_70125_A - slice);
        pendingPitch -= slice;
        recoilTicks--;
    }

    /** Sustain level for this tick from the local beam and the charge. */
    private static float sustain(EntityPlayer player) {
        // Beam tremor needs both the local firing flag and an active beam for this player.
        float sustained = RailgunBeamRenderer.localFiring() && RailgunBeamRenderer.active(player.func_145782_y())
            ? BEAM_TREMOR
            : 0.0F;

        if (!RailgunCharge.charging(player)) {
            // Resetting the tier lets the next charge kick again from its first step.
            chargedTier = 0;
            return sustained;
        }

        // tremor ramps with charge progress, steeper towards a full charge
        float progress = RailgunCharge.progress(player);
        // Example: half charge gives 0.7 * 0.5 * 0.675 ≈ 0.24, full charge the full 0.7.
        float build = CHARGE_TREMOR_MAX * progress * (0.35F + 0.65F * progress);
        sustained = Math.max(sustained, build);

        // each step up jolts and settles; the held tier keeps the sustained level
        int tier = RailgunCharge.tier(player)
            .ordinal();
        // Only a step up kicks, sized by the new tier's ordinal; ordinal 2 kicks 1.4 degrees.
        if (tier > chargedTier) {
            kick(CHARGE_TIER_KICK * tier);
            chargedTier = tier;
        }
        return sustained;
    }

    private static void apply(float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        // When disabled or out of a world nothing is applied, so shaken stays null and restore
        // does nothing.
        if (mc.field_71439_g == null || mc.field_71441_e == null || !ClientConfig.enableRailgunShake) return;
        if (idle()) return;

        float yaw = tremor(Axis.YAW, partialTicks);
        float pitch = tremor(Axis.PITCH, partialTicks);
        if (Math.abs(yaw) < 1.0e-4F && Math.abs(pitch) < 1.0e-4F) return;

        // The exact offsets and player are stored so restore subtracts the same amounts from the
        // same entity.
        shaken = mc.field_71439_g;
        appliedYaw = yaw;
        appliedPitch = pitch;
        shaken.field_70177_z += yaw;
        shaken.field_70125_A += pitch;
    }

    private static void restore() {
        if (shaken == null) return;
        shaken.field_70177_z -= appliedYaw;
        shaken.field_70125_A -= appliedPitch;
        shaken = null;
        appliedYaw = 0.0F;
        appliedPitch = 0.0F;
    }
}
