/*
 * Client-only sound settings in the sound category of client.cfg. Two static groups, celestweave
 * and railgun, each hold several Channel objects, and each Channel has an enabled flag and a
 * volume. Code changes these fields and then calls save(), which writes them only when this class
 * is registered.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultBoolean;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultFloat;
import com.gtnewhorizon.gtnhlib.config.Config.LangKey;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;
import com.gtnewhorizon.gtnhlib.config.Config.RangeFloat;

@Config(modid = "sciencenotleisure", category = "sound", configSubDirectory = ConfigRegistry.DIRECTORY, filename = ConfigRegistry.CLIENT_FILE)
@LangKeyPattern(pattern = ConfigRegistry.LANG_PATTERN, fullyQualified = true)
@Comment("Client sounds of Celestweave equipment; only changes what this client hears")
public class EquipmentSoundConfig {

    /**
     * Goes through ConfigRegistry.save, so the call does nothing where this class was never
     * registered.
     */
    public static void save() {
        ConfigRegistry.save(EquipmentSoundConfig.class);
    }

    /**
     * Every sound entry reuses this shape, so each entry gets the same two settings under its own
     * subcategory.
     */
    @Comment("One sound: whether it plays and its volume")
    public static class Channel {

        @Comment("Play this sound")
        @LangKey("gtnl.gui.config.sound.enabled")
        @DefaultBoolean(true)
        public boolean enabled = true;

        @Comment("Volume of this sound, 0 to 1")
        @LangKey("gtnl.gui.config.sound.volume")
        @DefaultFloat(1f)
        @RangeFloat(min = 0f, max = 1f)
        public float volume = 1f;
    }

    /**
     * The fields are final, so the group object stays the same and only the values inside it
     * change.
     */
    @LangKey("gtnl.gui.config.sound.celestweave")
    public static final Celestweave celestweave = new Celestweave();

    @LangKey("gtnl.gui.config.sound.railgun")
    public static final Railgun railgun = new Railgun();

    /**
     * Armor sounds: an all channel plus one channel per event, each using the defaults of enabled
     * and volume 1.
     */
    @Comment("Celestweave armor")
    public static class Celestweave {

        /**
         * Declared first in each group, ahead of the per-event channels.
         */
        @LangKey("gtnl.gui.config.sound.all")
        public final Channel all = new Channel();

        @LangKey("gtnl.gui.config.sound.celestweave.shield_hit")
        public final Channel shieldHit = new Channel();

        @LangKey("gtnl.gui.config.sound.celestweave.shield_save")
        public final Channel shieldSave = new Channel();

        @LangKey("gtnl.gui.config.sound.celestweave.reflect")
        public final Channel reflect = new Channel();

        @LangKey("gtnl.gui.config.sound.celestweave.lightning")
        public final Channel lightning = new Channel();

        @LangKey("gtnl.gui.config.sound.celestweave.dash")
        public final Channel dash = new Channel();

        @LangKey("gtnl.gui.config.sound.celestweave.land")
        public final Channel land = new Channel();

        @LangKey("gtnl.gui.config.sound.celestweave.wings")
        public final Channel wings = new Channel();
    }

    /**
     * Sounds for the lance, set up the same way as Celestweave: an all channel followed by one
     * channel per event.
     */
    @Comment("Celestweave Lance")
    public static class Railgun {

        @LangKey("gtnl.gui.config.sound.all")
        public final Channel all = new Channel();

        @LangKey("gtnl.gui.config.sound.railgun.charge")
        public final Channel charge = new Channel();

        @LangKey("gtnl.gui.config.sound.railgun.fire")
        public final Channel fire = new Channel();

        @LangKey("gtnl.gui.config.sound.railgun.impact")
        public final Channel impact = new Channel();

        @LangKey("gtnl.gui.config.sound.railgun.beam")
        public final Channel beam = new Channel();

        @LangKey("gtnl.gui.config.sound.railgun.chain")
        public final Channel chain = new Channel();
    }
}
