package com.evrerio.gtnl.common.equipment;

import com.gtnllib.utils.MathUtils;
import com.evrerio.gtnl.config.EquipmentSoundConfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

/**
 * Every equipment sound: the group it belongs to, its id, and its config channel. A group's "All"
 * channel is layered above each sound's own channel: a sound is audible only while both are enabled.
 */
public enum EquipmentSound {

    /**
     * Each Channel object is captured when the enum initialises. on() and volume() read its fields
     * on every call. Ids only need to be unique within a group.
     */
    SHIELD_HIT(Group.CELESTWEAVE, "shield_hit", EquipmentSoundConfig.celestweave.shieldHit),
    SHIELD_SAVE(Group.CELESTWEAVE, "shield_save", EquipmentSoundConfig.celestweave.shieldSave),
    REFLECT(Group.CELESTWEAVE, "reflect", EquipmentSoundConfig.celestweave.reflect),
    LIGHTNING(Group.CELESTWEAVE, "lightning", EquipmentSoundConfig.celestweave.lightning),
    DASH(Group.CELESTWEAVE, "dash", EquipmentSoundConfig.celestweave.dash),
    LAND(Group.CELESTWEAVE, "land", EquipmentSoundConfig.celestweave.land),
    WINGS(Group.CELESTWEAVE, "wings", EquipmentSoundConfig.celestweave.wings),
    CHARGE(Group.RAILGUN, "charge", EquipmentSoundConfig.railgun.charge),
    FIRE(Group.RAILGUN, "fire", EquipmentSoundConfig.railgun.fire),
    IMPACT(Group.RAILGUN, "impact", EquipmentSoundConfig.railgun.impact),
    BEAM(Group.RAILGUN, "beam", EquipmentSoundConfig.railgun.beam),
    CHAIN(Group.RAILGUN, "chain", EquipmentSoundConfig.railgun.chain);

    /**
     * A named set of sounds sharing one "All" switch and volume, layered above each sound's own
     * channel. `id` forms the group's lang key `gtnl.gui.config.sound.{id}`.
     */
    public enum Group {

        /**
         * For example, this group's lang key is "gtnl.gui.config.sound.celestweave".
         */
        CELESTWEAVE("celestweave", EquipmentSoundConfig.celestweave.all),
        RAILGUN("railgun", EquipmentSoundConfig.railgun.all);

        /** The last segment of this group's lang key. */
        public final String id;

        /** The shared group-level switch + volume, layered above every sound in this group. */
        public final EquipmentSoundConfig.Channel all;

        Group(String id, EquipmentSoundConfig.Channel all) {
            this.id = id;
            this.all = all;
        }

        /** This group's lang key: `gtnl.gui.config.sound.{id}`. */
        public String lang() {
            return "gtnl.gui.config.sound." + id;
        }

        /** Every sound in this group, in declaration order. */
        public List<EquipmentSound> sounds() {
            // Builds a fresh list by scanning every sound on each call.
            List<EquipmentSound> members = new ObjectArrayList<>();
            for (EquipmentSound sound : EquipmentSound.values()) {
                if (sound.group == this) members.add(sound);
            }
            return members;
        }
    }

    /** Which {@link Group} this sound belongs to. */
    public final Group group;

    /** Sound id within this sound's group. */
    public final String id;

    /** This sound's own config channel (its volume + switch), under its group. */
    public final EquipmentSoundConfig.Channel channel;

    EquipmentSound(Group group, String id, EquipmentSoundConfig.Channel channel) {
        this.group = group;
        this.id = id;
        this.channel = channel;
    }

    /** This sound's lang key: `gtnl.gui.config.sound.{groupId}.{id}`. */
    public String lang() {
        // For example, RAILGUN FIRE gives "gtnl.gui.config.sound.railgun.fire".
        return group.lang() + "." + id;
    }

    /** True iff BOTH the group "All" switch and this sound's own switch are on. */
    public boolean on() {
        return group.all.enabled && channel.enabled;
    }

    /** Volume multiplier = clamped(group.volume) * clamped(own.volume); 0 when the gate is off. */
    public float volume() {
        // For example, a group volume of 0.5 and an own volume of 0.8 give 0.4. If either switch
        // is off, the result is 0 whatever the volumes are.
        return on() ? MathUtils.clampUnit(group.all.volume, 1f) * MathUtils.clampUnit(channel.volume, 1f) : 0f;
    }
}
