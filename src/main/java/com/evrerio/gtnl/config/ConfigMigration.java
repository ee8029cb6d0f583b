package com.evrerio.gtnl.config;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Moves settings from the old config files into the new per-module files, then moves the old files
 * aside under a .bak name.
 */
public class ConfigMigration {

    private static final Logger LOG = LogManager.getLogger("GTNL Config");

    private static final String OLD_MAIN_FILE = "GTNotLeisure";
    private static final String OLD_CLIENT_CATEGORY = "general.client";
    private static final String TEXT_EFFECTS = "enableTextEffects";

    private record Move(String oldFile, String oldCategory, String newFile, String newCategory, boolean client) {}

    /**
     * Maps category "general.X" of GTNotLeisure.cfg to top-level "X" of newFile, e.g.
     * "general.debug" becomes "debug" in general.cfg.
     */
    private static Move main(String category, String newFile) {
        return new Move(OLD_MAIN_FILE, "general." + category, newFile, category, false);
    }

    private static final Move[] MOVES = {

        // The old layout kept every common setting in one file; split them into their modules
        main("debug", ConfigRegistry.GENERAL_FILE),
        main("effect", ConfigRegistry.GENERAL_FILE),
        main("message", ConfigRegistry.GENERAL_FILE),
        main("minecraft", ConfigRegistry.GENERAL_FILE),
        main("other", ConfigRegistry.GENERAL_FILE),
        main("tickrate", ConfigRegistry.GENERAL_FILE),
        main("wireless", ConfigRegistry.GENERAL_FILE),
        main("item", ConfigRegistry.ITEM_FILE),
        main("machine", ConfigRegistry.MACHINE_FILE),
        main("recipe", ConfigRegistry.RECIPE_FILE),
        main("re_avaritia", ConfigRegistry.RE_AVARITIA_FILE),

        new Move(OLD_MAIN_FILE, OLD_CLIENT_CATEGORY, ConfigRegistry.CLIENT_FILE, ConfigRegistry.CLIENT_FILE, true),

        new Move("GTNotLeisureSounds", "sound", ConfigRegistry.CLIENT_FILE, "sound", true),

        new Move("MEMiniTerminalClient", "general", ConfigRegistry.CLIENT_FILE, "mini_terminal", true),
        new Move("QuantumCraftingClient", "general", ConfigRegistry.CLIENT_FILE, "quantum_crafting", true),
        new Move("YogSothothTerminalClient", "general", ConfigRegistry.CLIENT_FILE, "yog_sothoth_terminal", true),
    };

    /**
     * Runs the migration; a missing old file is simply skipped.
     *
     * @param client whether to move the client-side settings as well
     */
    public static void migrate(File configDir, boolean client) {
        // Old and new config files share this one subdirectory; every path below, old or new, is
        // resolved inside it.
        File dir = new File(configDir, OLD_MAIN_FILE);

        // Must run before the loop below, because GTNotLeisure.cfg is renamed to its backup at the
        // end of this method.
        if (client) {
            moveTextEffectsSetting(dir, new File(configDir, OLD_MAIN_FILE));
        }

        // Keys are the old files actually read, in first-use order. Only these are moved aside
        // later, even when no category was copied out of them.
        Map<String, Configuration> sources = new LinkedHashMap<>();
        // One Configuration per new file, so the seven moves into general.cfg build up in memory
        // and are saved once.
        Map<String, Configuration> targets = new HashMap<>();

        for (Move move : MOVES) {
            if (move.client() && !client) continue;
            File oldFile = file(dir, move.oldFile());
            if (!oldFile.isFile()) continue;

            Configuration src = sources.computeIfAbsent(move.oldFile(), f -> new Configuration(file(dir, f)));
            if (!src.hasCategory(move.oldCategory())) continue;

            // An existing new file is loaded, so the check below sees settings already migrated or
            // edited there.
            Configuration dst = targets.computeIfAbsent(move.newFile(), f -> new Configuration(file(dir, f)));
            // A category already present in the new file wins over the old one
            if (dst.hasCategory(move.newCategory())) continue;

            copy(src.getCategory(move.oldCategory()), dst, move.newCategory());
        }

        // Every target is saved before any old file is moved aside, so old data is never backed up
        // before its copy is written.
        for (Configuration cfg : targets.values()) {
            cfg.save();
        }

        // Keep the old files around under a .bak name instead of deleting them outright
        for (String name : sources.keySet()) {
            File oldFile = file(dir, name);
            File backup = new File(dir, name + ".cfg.bak");

            // A stale backup is deleted first because renameTo may refuse an existing target. If
            // either step fails, the old file stays and is migrated again next launch, where
            // categories already present are left alone.
            boolean moved = (!backup.exists() || backup.delete()) && oldFile.renameTo(backup);
            if (!moved) LOG.warn("Could not move the migrated config {} aside", oldFile);
        }
    }

    private static File file(File dir, String name) {
        return new File(dir, name + ".cfg");
    }

    /** Copies every property and nested category. */
    private static void copy(ConfigCategory from, Configuration to, String path) {
        // getCategory creates the category when missing, and a dotted path yields nested
        // categories.
        ConfigCategory target = to.getCategory(path);
        for (Map.Entry<String, Property> entry : from.entrySet()) {
            target.put(entry.getKey(), entry.getValue());
        }
        // Child names are appended to the new path, e.g. child "x" of "general.debug" lands at
        // "debug.x".
        for (ConfigCategory child : from.getChildren()) {
            copy(child, to, path + "." + child.getName());
        }
    }

    /**
     * Moves the text effect toggle from the old client category into gtnllib.cfg, unless that file
     * already has it.
     */
    private static void moveTextEffectsSetting(File oldDir, File newDir) {
        File oldFile = file(oldDir, OLD_MAIN_FILE);
        if (!oldFile.isFile()) return;

        Configuration src = new Configuration(oldFile);
        if (!src.hasCategory(OLD_CLIENT_CATEGORY)) return;

        ConfigCategory oldClient = src.getCategory(OLD_CLIENT_CATEGORY);
        if (!oldClient.containsKey(TEXT_EFFECTS)) return;

        Configuration dst = new Configuration(new File(newDir, "gtnllib.cfg"));
        // A value already in gtnllib.cfg wins over the old one.
        if (dst.hasCategory("client") && dst.getCategory("client").containsKey(TEXT_EFFECTS)) return;

        // get() adds the property with default true, then the old value overwrites it. An old
        // value that is not a boolean falls back to true.
        dst.get("client", TEXT_EFFECTS, true).set(oldClient.get(TEXT_EFFECTS).getBoolean(true));
        dst.save();
    }
}
