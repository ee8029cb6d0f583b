/*
 * Client-side sound cues for Celestweave effects: each cue method layers one to three sounds
 * through the two private play overloads. The entity overload turns the wearer into a position,
 * and the coordinate overload reads the client world, scales volume by the cue's gain and jitters
 * the pitch. All cues share one Random.
 */
package com.evrerio.gtnl.client.celestweave;

import com.evrerio.gtnl.common.equipment.EquipmentSound;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/**
 * Client-side sound cues for Celestweave effects, each layered from
 * {@code sciencenotleisure:celestweave.*} sounds and scaled by its
 * {@link EquipmentSound} volume.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveSounds {

    /**
     * Shared by every cue and used only for pitch jitter.
     */
    private static final Random RNG = new Random();

    /** Plays a sound at a position with slight pitch variation; silent
     * without a world or when the cue's volume is zero. */
    private static void play(EquipmentSound sound, double x, double y, double z,
                             String role, float volume, float vary) {
        World world = Minecraft.func_71410_x().field_71441_e;
        float gain = sound.volume();
        // Returns before playing anything when no client world is loaded or the gain is zero or
        // below, so a muted cue never reaches the world.
        if (world == null || gain <= 0F) return;
        // Volume is the layer volume times the gain, so a 0.6 layer at gain 0.5 plays at 0.3.
        // Pitch is vary times a factor in [0.95, 1.05), so vary 0.6 gives a pitch between 0.57 and
        // 0.63.
        world.func_72980_b(x, y, z, "sciencenotleisure:celestweave." + role,
            volume * gain, vary * (0.95F + 0.1F * RNG.nextFloat()), false);
    }

    /** Plays a sound at 60% of the entity's height. */
    private static void play(EquipmentSound sound, Entity entity,
                             String role, float volume, float vary) {
        // Height is taken from the bounding box bottom: feet at 64 and height 1.8 give 64 + 1.08 =
        // 65.08.
        play(sound, entity.field_70165_t,
            entity.field_70121_D.field_72338_b + entity.field_70131_O * 0.6D,
            entity.field_70161_v, role, volume, vary);
    }

    static void shieldHit(Entity wearer) {
        play(EquipmentSound.SHIELD_HIT, wearer, "shield.block", 1F, 1F);
        play(EquipmentSound.SHIELD_HIT, wearer, "shield.hum", 0.6F, 1F);
    }

    static void shieldSave(Entity wearer) {
        play(EquipmentSound.SHIELD_SAVE, wearer, "shield.save", 1F, 1F);
        // The same hum as a shield hit, played louder and at a lower pitch to mark the save.
        play(EquipmentSound.SHIELD_SAVE, wearer, "shield.hum", 1F, 0.6F);
        play(EquipmentSound.SHIELD_SAVE, wearer, "zap", 1F, 0.8F);
    }

    static void reflect(double x, double y, double z) {
        play(EquipmentSound.REFLECT, x, y, z, "reflect", 1F, 1F);
        play(EquipmentSound.REFLECT, x, y, z, "zap", 1F, 1F);
    }

    static void lightning(double x, double y, double z) {
        play(EquipmentSound.LIGHTNING, x, y, z, "lightning", 1F, 1F);
        play(EquipmentSound.LIGHTNING, x, y, z, "zap", 1F, 0.9F);
    }

    static void dash(Entity wearer) {
        play(EquipmentSound.DASH, wearer, "dash", 1F, 1F);
        play(EquipmentSound.DASH, wearer, "whoosh", 1F, 1F);
    }

    static void land(double x, double y, double z) {
        play(EquipmentSound.LAND, x, y, z, "land", 1F, 1F);
        play(EquipmentSound.LAND, x, y, z, "zap", 0.6F, 1.1F);
    }

    static void wings(Entity wearer, boolean open) {
        // Closing plays a single sound, while opening layers three.
        if (!open) {
            play(EquipmentSound.WINGS, wearer, "wing.close", 1F, 1F);
            return;
        }
        play(EquipmentSound.WINGS, wearer, "wing.open", 1F, 1F);
        play(EquipmentSound.WINGS, wearer, "whoosh", 0.5F, 1.2F);
        play(EquipmentSound.WINGS, wearer, "zap", 0.5F, 1.2F);
    }
}
