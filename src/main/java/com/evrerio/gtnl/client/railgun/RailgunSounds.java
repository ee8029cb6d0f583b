package com.evrerio.gtnl.client.railgun;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.equipment.EquipmentSound;
import com.evrerio.gtnl.common.railgun.RailgunData;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.client.audio.PositionedSound;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

/**
 * Client-side railgun audio. Each charging player gets one voice that plays the climbing
 * ramp until the charge is full and then hands off to the held loop, fading the cues in and
 * out. The in-flight beam keeps a looping sound attached to its shooter while it is active.
 */
@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class RailgunSounds {

    /**
     * Per-event levels (a 0.0-1.0 range) before this client's channel volume scales them.
     */
    private static final float BEAM_VOLUME = 0.85F;
    /**
     * Fade lengths are in client ticks and must be positive, since levels are divided by them.
     */
    private static final int BEAM_FADE_TICKS = 8;
    private static final float RAMP_VOLUME = 0.75F;
    private static final int RAMP_FADE_TICKS = 3;
    private static final float SUSTAIN_VOLUME = 0.7F;
    private static final int SUSTAIN_FADE_TICKS = 4;

    /**
     * Fraction of the entity's height, above the bottom of its box, where following sounds are
     * placed.
     */
    private static final float BODY_HEIGHT = 0.45F;
    /**
     * Distance in blocks at which the beam loop falls to silence.
     */
    private static final double BEAM_RANGE = 256.0;

    /** Lowest volume a following sound starts at. */
    private static final float MIN_START_VOLUME = 0.001F;
    /**
     * How close (blocks) another player must be for a charge voice to be started for them.
     */
    private static final double CHARGE_HEARING_RANGE = 24.0;

    /** The one in-flight beam voice per shooter. */
    private static final Int2ObjectOpenHashMap<BeamLoopSound> BEAMS = new Int2ObjectOpenHashMap<>();

    /** The one charge voice per player. */
    private static final Int2ObjectOpenHashMap<ChargeVoice> CHARGES = new Int2ObjectOpenHashMap<>();

    /** Is this entity a living player holding a railgun? */
    private static boolean enabled(Entity entity) {
        return entity instanceof EntityPlayer player && !player.field_70128_L && RailgunData.holding(player);
    }

    /** Is this player currently charging a shot that should be audible right now? */
    private static boolean charging(EntityPlayer player) {
        return enabled(player) && EquipmentSound.CHARGE.on() && RailgunCharge.charging(player);
    }

    /** Has this player hit the full charge, switching the climbing ramp to the held loop? */
    private static boolean fullyCharged(EntityPlayer player) {
        return RailgunCharge.units(player) >= RailgunData.FULL_CHARGE_UNITS;
    }

    /**
     * At the end of each client tick, drop finished beam voices and update the live ones;
     * with no world or player loaded, everything is cleared.
     */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, after the tick's other work.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        // Without a world or player every voice is stopped, so none carries into the next world.
        if (minecraft.field_71441_e == null || minecraft.field_71439_g == null) {
            clear();
            return;
        }
        // Finished beams are dropped first, so the map holds only shooters with a playing loop.
        BEAMS.values()
            .removeIf(MovingSound::func_147667_k);
        trackBeams(minecraft);
        trackCharges(minecraft);
    }

    /** Drop every live voice so a stale loop never carries over. */
    public static void clear() {
        // Each voice is stopped before the maps are emptied, otherwise they would keep playing
        // untracked.
        BEAMS.values()
            .forEach(FollowSound::stop);
        BEAMS.clear();
        CHARGES.values()
            .forEach(ChargeVoice::stop);
        CHARGES.clear();
    }

    /** Start a beam loop for each active shooter that has none playing. */
    private static void trackBeams(Minecraft minecraft) {
        for (int id : RailgunBeamRenderer.shooters()) {
            Entity entity = minecraft.field_71441_e.func_73045_a(id);
            // A missing entity fails enabled(), so a shooter unknown to this world is skipped.
            if (!RailgunBeamRenderer.active(id) || !enabled(entity) || !EquipmentSound.BEAM.on()) {
                continue;
            }
            BeamLoopSound existing = BEAMS.get(id);
            // A finished loop is replaced, so a beam that outlasts its loop keeps sounding.
            if (existing == null || existing.func_147667_k()) {
                BEAMS.put(id, play(minecraft, new BeamLoopSound(entity)));
            }
        }
    }

    /**
     * Keep one charge voice per player. While a player charges, that voice follows them,
     * playing the climbing ramp until the charge is full and the held loop after that. Any
     * voice whose player is gone or which has gone idle is stopped and released.
     */
    private static void trackCharges(Minecraft minecraft) {
        // A player who already has a voice is tracked every tick, even out of hearing range, so
        // the cues can fade out.
        for (Object object : minecraft.field_71441_e.field_73010_i) {
            EntityPlayer player = (EntityPlayer) object;
            ChargeVoice voice = CHARGES.get(player.func_145782_y());
            if (voice == null) {
                // no voice yet: only start one for a charge that should actually be
                // hearable, so a distant or disabled charge never spawns a silent shell
                if (!charging(player) || !withinHearing(minecraft, player)) {
                    continue;
                }
                voice = new ChargeVoice();
                CHARGES.put(player.func_145782_y(), voice);
            }
            voice.track(minecraft, player);
        }
        CHARGES.int2ObjectEntrySet()
            .removeIf(entry -> {
                ChargeVoice voice = entry.getValue();
                // A player no longer in the world loses their voice immediately, without a fade.
                boolean gone = !(minecraft.field_71441_e.func_73045_a(entry.getIntKey()) instanceof EntityPlayer);
                if (gone || voice.idle()) {
                    voice.stop();
                    return true;
                }
                return false;
            });
    }

    /** Is a charging player close enough to be worth playing their sound? */
    private static boolean withinHearing(Minecraft minecraft, EntityPlayer player) {
        // The local player always hears their own charge, whatever the range.
        if (player == minecraft.field_71439_g) {
            return true;
        }
        // Compared in squared blocks to skip the square root: 24 * 24 = 576.
        return player.func_70068_e(minecraft.field_71439_g) <= CHARGE_HEARING_RANGE * CHARGE_HEARING_RANGE;
    }

    private static <T extends FollowSound> T play(Minecraft minecraft, T sound) {
        minecraft.func_147118_V()
            .func_147682_a(sound);
        return sound;
    }

    /**
     * Play a one-shot sound from a fixed point. The name maps under
     * {@code sciencenotleisure:railgun.<name>}; the volume falls off linearly with the
     * listener's distance to the point.
     */
    public static void playAt(EquipmentSound channel, Vec3d at, String name, float baseVolume, float pitch,
        double maxDistance) {
        Entity listener = listener();
        // A non-positive maxDistance is rejected here, before it is divided by.
        if (at == null || listener == null || maxDistance <= 0) {
            return;
        }
        // Zero means out of range or a silent channel, and then nothing is played.
        float volume = distanceFalloff(listener, at.x(), at.y(), at.z(), maxDistance) * baseVolume * channel.volume();
        if (volume <= 0) {
            return;
        }
        Minecraft.func_71410_x()
            .func_147118_V()
            .func_147682_a(new PointSound(name, volume, pitch, at));
    }

    private static Entity listener() {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Hears from the camera entity when one is set, otherwise from the local player.
        return minecraft.field_71451_h != null ? minecraft.field_71451_h : minecraft.field_71439_g;
    }

    /** Linear 1 to 0 falloff regardless of Minecraft's audio attenuation setting. */
    private static float distanceFalloff(Entity listener, double x, double y, double z, double maxDistance) {
        // Clamped at 0 past maxDistance; e.g. 64 blocks from a 256-block source gives 0.75.
        return (float) Math.max(0, 1 - Math.sqrt(listener.func_70092_e(x, y, z)) / maxDistance);
    }

    /** A one-shot at a fixed point, without engine attenuation. */
    public static class PointSound extends PositionedSound {

        public PointSound(String name, float volume, float pitch, Vec3d at) {
            super(new ResourceLocation("sciencenotleisure", "railgun." + name));
            this.field_147662_b = volume;
            this.field_147663_c = pitch;
            this.field_147660_d = (float) at.x();
            this.field_147661_e = (float) at.y();
            this.field_147658_f = (float) at.z();
            // No engine attenuation, so the linear falloff applied in playAt is the only distance
            // scaling.
            this.field_147666_i = ISound.AttenuationType.NONE;
        }
    }

    /**
     * The two charge cues for one player: the climbing ramp until the charge is full, the
     * held loop after that.
     */
    private static class ChargeVoice {

        private ChargeRampSound ramp;
        private ChargeSustainSound sustain;
        /** Last tick's charging state, to restart the cues cleanly on a new charge. */
        private boolean wasCharging;

        private void track(Minecraft minecraft, EntityPlayer player) {
            boolean charging = RailgunSounds.charging(player);
            // A new charge drops the previous cues at once without a fade, so the ramp is started
            // fresh below.
            if (charging && !wasCharging) {
                stop();
                ramp = null;
                sustain = null;
            }
            wasCharging = charging;
            if (!charging) {
                // fade out whatever is playing rather than cutting it off dead
                if (ramp != null) {
                    ramp.requestStop();
                }
                if (sustain != null) {
                    sustain.requestStop();
                }
                return;
            }
            if (fullyCharged(player)) {
                // The ramp fades out while the held loop starts, so the two cross over.
                if (ramp != null) {
                    ramp.requestStop();
                }
                // The held loop is started again if it finished while the full charge is still
                // held.
                if (sustain == null || sustain.func_147667_k()) {
                    sustain = play(minecraft, new ChargeSustainSound(player));
                }
            } else {
                if (sustain != null) {
                    sustain.requestStop();
                }
                // The ramp is played once per charge; after it ends it is not restarted until the
                // next charge begins.
                if (ramp == null) {
                    ramp = play(minecraft, new ChargeRampSound(player));
                }
            }
        }

        /** Nothing playing and nothing to start - safe to let the voice go. */
        private boolean idle() {
            // A voice still charging is never idle, even with both cues finished.
            return !wasCharging && (ramp == null || ramp.func_147667_k())
                && (sustain == null || sustain.func_147667_k());
        }

        private void stop() {
            if (ramp != null) {
                ramp.stop();
            }
            if (sustain != null) {
                sustain.stop();
            }
        }
    }

    /** A world-attached sound that follows its entity and fades in to a target level. */
    public abstract static class FollowSound extends MovingSound {

        protected final Entity entity;
        private final EquipmentSound channel;
        private final float target;
        private final int fadeTicks;
        private final double range;
        /**
         * fadeIn counts up from the first step the constructor already played; fadeOut stays -1
         * until a stop is requested.
         */
        private int fadeIn = 1;
        private int fadeOut = -1;

        protected FollowSound(Entity entity, EquipmentSound channel, String sound, boolean repeat, float target,
            int fadeTicks, double range) {
            super(new ResourceLocation("sciencenotleisure", "railgun." + sound));
            this.entity = entity;
            this.channel = channel;
            this.target = target;
            this.fadeTicks = fadeTicks;
            this.range = range;
            this.field_147659_g = repeat;
            this.field_147665_h = 0;
            // A range of 0 keeps the engine's own attenuation and makes falloff() return 1.
            if (range > 0) {
                // range-limited: volume follows the linear distance falloff instead of
                // the audio engine's attenuation
                this.field_147666_i = ISound.AttenuationType.NONE;
            }
            follow();
            // Starts at one fade step so the first frame matches fadeIn = 1, floored so it never
            // starts silent; e.g. the beam at full falloff and channel volume starts at 0.85 / 8 =
            // 0.10625.
            this.field_147662_b = Math.max(MIN_START_VOLUME, target / fadeTicks * falloff() * channel.volume());
        }

        /** Whether this sound should keep playing this tick. */
        protected abstract boolean alive();

        /** Fade out now and stop once faded. */
        public void requestStop() {
            // Only the first request arms the fade, so repeated calls each tick do not restart it.
            if (fadeOut < 0) {
                fadeOut = fadeTicks;
            }
        }

        /** Stop immediately at zero volume, without fading - teardown and disconnect. */
        public void stop() {
            this.field_147668_j = true;
            this.field_147659_g = false;
            this.field_147662_b = 0;
        }

        @Override
        public void func_73660_a() {
            // Once stopped, the sound ignores updates, so stop() is final.
            if (field_147668_j) {
                return;
            }
            // A dead entity, a world change, a lost railgun or a muted channel cuts the sound at
            // once instead of fading.
            if (entity.field_70128_L || Minecraft.func_71410_x().field_71441_e != entity.field_70170_p
                || !RailgunSounds.enabled(entity) || !channel.on()) {
                stop();
                return;
            }
            if (!alive()) {
                requestStop();
            }
            follow();
            if (fadeOut < 0) {
                if (fadeIn < fadeTicks) {
                    fadeIn++;
                }
                // Fade-in step; e.g. the ramp (0.75 over 3 ticks) goes 0.25, 0.5, then holds at
                // 0.75, times falloff and channel volume.
                this.field_147662_b = target * fadeIn / fadeTicks * falloff() * channel.volume();
            } else if (fadeOut > 0) {
                fadeOut--;
                // Fade-out step; e.g. the held loop (0.7 over 4 ticks) goes 0.525, 0.35, 0.175, 0,
                // and the tick after reaching 0 stops it.
                this.field_147662_b = target * fadeOut / fadeTicks * falloff() * channel.volume();
            } else {
                // fully faded, so the track is done with
                stop();
            }
        }

        private float falloff() {
            if (range <= 0) {
                return 1;
            }
            Entity listener = RailgunSounds.listener();
            // No listener means no distance scaling.
            return listener == null ? 1
                : RailgunSounds.distanceFalloff(listener, field_147660_d, field_147661_e, field_147658_f, range);
        }

        private void follow() {
            this.field_147660_d = (float) entity.field_70165_t;
            // Height on the body rather than the feet; e.g. a 1.8-block-tall player sounds 0.81
            // blocks above the bottom of the box.
            this.field_147661_e = (float) (entity.field_70121_D.field_72338_b + entity.field_70131_O * BODY_HEIGHT);
            this.field_147658_f = (float) entity.field_70161_v;
        }
    }

    /**
     * The looping in-flight shot sound, kept while the shooter's beam is active and falling
     * off linearly with distance.
     */
    public static class BeamLoopSound extends FollowSound {

        public BeamLoopSound(Entity entity) {
            super(entity, EquipmentSound.BEAM, "beam.loop", true, BEAM_VOLUME, BEAM_FADE_TICKS, BEAM_RANGE);
        }

        @Override
        protected boolean alive() {
            // The loop fades out once the shooter's beam stops being active.
            return RailgunBeamRenderer.active(entity.func_145782_y());
        }
    }

    /** The climbing charge sound, played while charging until the charge is full. */
    public static class ChargeRampSound extends FollowSound {

        public ChargeRampSound(EntityPlayer player) {
            super(player, EquipmentSound.CHARGE, "charge.ramp", false, RAMP_VOLUME, RAMP_FADE_TICKS, 0);
        }

        @Override
        protected boolean alive() {
            EntityPlayer player = (EntityPlayer) entity;
            // once the full charge lands, the held loop takes over from here
            return charging(player) && !fullyCharged(player);
        }
    }

    /** The continuous loop played for as long as a full charge is held. */
    public static class ChargeSustainSound extends FollowSound {

        public ChargeSustainSound(EntityPlayer player) {
            super(player, EquipmentSound.CHARGE, "charge.loop", true, SUSTAIN_VOLUME, SUSTAIN_FADE_TICKS, 0);
        }

        @Override
        protected boolean alive() {
            EntityPlayer player = (EntityPlayer) entity;
            return charging(player) && fullyCharged(player);
        }
    }
}
