/*
 * Client-side visuals and sounds for railgun shots and beam chains, driven by fire and chain
 * packets. playFire ends the shooter's charge and plays the fire sound. If the shot is visible, it
 * launches an orb toward the first hit; the orb's completion callback runs impact, which draws the
 * beam, shockwaves, chain arcs, plasma, bolts and sparks, then plays the impact sound. If the shot
 * is not visible, the impact sound plays at once. unload clears the state held by every railgun
 * renderer, the charge tracker, the muzzle anchors and the sounds.
 */
package com.evrerio.gtnl.client.railgun;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.client.fx.world.FxMuzzleAnchor;
import com.gtnllib.client.fx.world.FxShockwaveRenderer;
import com.gtnllib.client.fx.world.FxVisibility;
import com.gtnllib.client.hud.HudRegistry;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.equipment.EquipmentSound;
import com.evrerio.gtnl.common.packet.RailgunBeamChainFxPacket;
import com.evrerio.gtnl.common.packet.RailgunFireFxPacket;
import com.evrerio.gtnl.common.railgun.RailgunChargeTier;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraftforge.event.world.WorldEvent;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class RailgunClientFx {

    /**
     * Spark counts and spreads feed sparks, where spread is the full width of each velocity axis:
     * 0.6 gives components in [-0.3, 0.3).
     */
    private static final int IMPACT_SPARKS = 24;
    private static final double SPARK_SPREAD = 0.6;
    private static final int CHAIN_SPARKS = 4;
    private static final double CHAIN_SPARK_SPREAD = 0.4;
    /**
     * The fire and impact sounds carry 256 blocks, while the much quieter chain sound carries only
     * 16.
     */
    private static final double SHOT_HEARING_RANGE = 256.0;
    private static final double CHAIN_HEARING_RANGE = 16.0;

    public static void register() {
        HudRegistry.register(RailgunHudRenderer.CHARGE);
    }

    public static void playFire(RailgunFireFxPacket p) {
        Minecraft mc = Minecraft.func_71410_x();
        WorldClient world = mc.field_71441_e;
        if (world == null) return;

        // The charge is finished before any visibility check, so the shooter's charge state ends
        // even when no visuals are drawn.
        RailgunCharge.finish(p.shooterId);

        RailgunSounds.playAt(
            EquipmentSound.FIRE,
            p.from,
            max(p) ? "fire.max" : "fire.charged",
            1.0F,
            1.0F,
            SHOT_HEARING_RANGE);

        // When hidden, the orb and its callback are skipped, so the impact sound has to be played
        // here or it would never sound.
        if (!visible(p.shooterId, p.from)) {
            impactSound(p);
            return;
        }

        // from is computed once and captured by the lambda, so the orb and the later beam start at
        // the same muzzle point.
        Vec3d from = FxMuzzleAnchor.muzzle(p.shooterId, p.from, mc.field_71428_T.field_74281_c);
        RailgunOrbRenderer.launch(p.shooterId, from, p.firstHit, p.tier, () -> impact(p, from));
    }

    /**
     * Only the EHV3 tier counts as max; tiers are compared by ordinal.
     */
    private static boolean max(RailgunFireFxPacket p) {
        return p.tier == RailgunChargeTier.EHV3.ordinal();
    }

    private static void impact(RailgunFireFxPacket p, Vec3d from) {
        // This runs later, when the orb finishes, so the world may have unloaded in the meantime
        // and is checked again.
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;

        boolean max = max(p);
        Vec3d to = p.firstHit;

        // Tiers 0 and 1 give 1.0, and each tier above adds 0.22; tier 3 gives 1.44.
        float brightness = 1.0F + 0.22F * Math.max(0, p.tier - 1);
        RailgunBeamRenderer.shot(p.shooterId, from, to, true, brightness);

        double radius = p.impactRadius;
        if (radius > 0) {
            // A tier 2 shot gets 56 + 12 = 68 ticks, and the inner half-radius ring gets max(35,
            // 53) = 53; a max shot gets 80 and 65.
            int life = max ? 80 : 56 + p.tier * 6;
            shockwave(to, radius, life);
            shockwave(to, radius * 0.5, Math.max(35, life - 15));
        }

        // chainPath holds start/end pairs; with five points only (0,1) and (2,3) are drawn, and
        // the odd last point is ignored.
        for (int i = 0; i + 1 < p.chainPath.size(); i += 2) {
            Vec3d a = p.chainPath.get(i);
            Vec3d b = p.chainPath.get(i + 1);
            RailgunArcs.chain(a, b, max ? 40 : 32, true);

            sparks(world, b, CHAIN_SPARKS, CHAIN_SPARK_SPREAD);
        }

        double dist = from.subtract(to)
            .length();
        // About 1.2 segments per block with a floor of 10: a 5-block shot gets 10, a 20-block shot
        // gets 24.
        int segments = Math.max(10, (int) Math.round(dist * 1.2));
        RailgunArcs.plasma(from, to, segments, max ? 0.30 : 0.18, max ? 36 : 30);

        if (radius > 0) {
            // A max shot gets 18 bolts, otherwise 8 + 2 per tier (tier 2 gives 12).
            int bolts = max ? 18 : 8 + p.tier * 2;
            for (int i = 0; i < bolts; i++) {
                double yaw = world.field_73012_v.nextDouble() * Math.PI * 2;
                // Pitch spans -0.3π to 0.7π, so only draws below 0.3 point under the impact; past
                // π/2 the cosine turns negative and the horizontal direction flips.
                double pitch = (world.field_73012_v.nextDouble() - 0.3) * Math.PI;
                // Each bolt reaches 0.6 to 1.2 times the impact radius.
                double len = radius * (0.6 + world.field_73012_v.nextDouble() * 0.6);
                Vec3d end = to.add(
                    Math.cos(yaw) * Math.cos(pitch) * len,
                    Math.sin(pitch) * len,
                    Math.sin(yaw) * Math.cos(pitch) * len);
                RailgunArcs.impactSpark(to, end, 22 + world.field_73012_v.nextInt(10));
            }
        }

        sparks(world, to, IMPACT_SPARKS, SPARK_SPREAD);

        impactSound(p);
    }

    private static void impactSound(RailgunFireFxPacket p) {
        RailgunSounds.playAt(EquipmentSound.IMPACT, p.firstHit, "fire.impact", 1.0F, max(p) ? 0.7F : 0.85F, SHOT_HEARING_RANGE);
    }

    /**
     * Combines whether the local viewer is the shooter, the distance from the viewer to the point,
     * and the two client config settings; FxVisibility applies the rule.
     */
    public static boolean visible(int shooterId, Vec3d at) {
        return FxVisibility.allowed(
            FxVisibility.isViewer(shooterId),
            FxVisibility.distanceToViewer(at),
            ClientConfig.enableRailgunShowOthersFx,
            ClientConfig.railgunFxDistance);
    }

    private static void shockwave(Vec3d at, double radius, int life) {
        FxShockwaveRenderer.spawn(at, radius, life, 1.0F, 0.5F, 0.75F);
    }

    private static void sparks(WorldClient world, Vec3d at, int count, double spread) {
        for (int i = 0; i < count; i++) {
            world.func_72869_a(
                "fireworksSpark",
                at.x(),
                at.y(),
                at.z(),
                (world.field_73012_v.nextDouble() - 0.5) * spread,
                (world.field_73012_v.nextDouble() - 0.5) * spread,
                (world.field_73012_v.nextDouble() - 0.5) * spread);
        }
    }

    /**
     * Chain arcs draw only when visible, but the chain sound plays either way.
     */
    public static void playChain(RailgunBeamChainFxPacket p) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;

        if (visible(p.shooterId, p.origin)) {
            for (int i = 0; i + 1 < p.path.size(); i += 2) {
                RailgunArcs.chain(p.path.get(i), p.path.get(i + 1), 6, p.ehv);
            }
        }

        RailgunSounds.playAt(EquipmentSound.CHAIN, p.origin, "beam.chain", 0.35F, 1.6F, CHAIN_HEARING_RANGE);
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        // Only worlds whose field_72995_K is set trigger the clearing.
        if (!event.world.field_72995_K) return;
        RailgunBeamRenderer.clear();
        RailgunOrbRenderer.clear();
        RailgunCameraShake.clear();
        RailgunCharge.clear();
        FxMuzzleAnchor.clear();
        RailgunSounds.clear();
    }
}
