/*
 * Lists the mod's config classes and registers them with GTNHLib's ConfigurationManager:
 * registerCommon takes the common list, and the client-only registerClient takes the client list.
 * Both go through register, which logs a ConfigException and moves on to the next class, so one
 * broken class does not stop the rest. gui builds the GUI's list from three client classes plus
 * the common ones. save checks that every class is registered before saving any of them.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.ConfigException;
import com.gtnewhorizon.gtnhlib.config.ConfigurationManager;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every config class in the mod, registered one by one.
 */
public class ConfigRegistry {

    /**
     * The config classes use this as their subdirectory. It is the same folder name that
     * ConfigMigration reads the old files from.
     */
    public static final String DIRECTORY = "GTNotLeisure";
    public static final String LANG_PATTERN = "gtnl.gui.config.%cat.%field";

    /**
     * These are base names without the .cfg extension. Several classes share GENERAL_FILE and are
     * kept apart only by their category.
     */
    public static final String GENERAL_FILE = "general";
    public static final String ITEM_FILE = "item";
    public static final String MACHINE_FILE = "machine";
    public static final String RECIPE_FILE = "recipe";
    public static final String RE_AVARITIA_FILE = "re_avaritia";
    public static final String CLIENT_FILE = "client";

    private static final Logger LOG = LogManager.getLogger("GTNL Config");

    public static Class<?>[] common() {
        return new Class<?>[] { ItemConfig.class, MachineConfig.class, RecipeConfig.class, CybeRelConfig.class,
            EffectConfig.class, MessageConfig.class, MinecraftConfig.class, OtherConfig.class, TickrateConfig.class,
            WirelessConfig.class, DebugConfig.class };
    }

    @SideOnly(Side.CLIENT)
    public static Class<?>[] client() {
        return new Class<?>[] { ClientConfig.class, ScreenThemeConfig.class, EquipmentSoundConfig.class,
            MiniTerminalClientConfig.class, QuantumCraftingClientConfig.class, YogTerminalClientConfig.class };
    }

    /**
     * Client settings first, then the common ones.
     */
    @SideOnly(Side.CLIENT)
    public static Class<?>[] gui() {
        // Example: common has 11 classes, so all has 14 slots. The first three are client classes
        // and the common ones go in slots 3 to 13. The three terminal client configs from client()
        // are not in this list.
        Class<?>[] common = common();
        Class<?>[] all = new Class<?>[common.length + 3];
        all[0] = ClientConfig.class;
        all[1] = ScreenThemeConfig.class;
        all[2] = EquipmentSoundConfig.class;
        System.arraycopy(common, 0, all, 3, common.length);
        return all;
    }

    public static void registerCommon() {
        register(common());
    }

    @SideOnly(Side.CLIENT)
    public static void registerClient() {
        register(client());
    }

    /**
     * Saves the given configs, but only if all of them are registered.
     */
    public static void save(Class<?>... configs) {
        for (Class<?> config : configs) {
            // Stops at the first unregistered class, so the save is all or nothing. For example,
            // EquipmentSoundConfig.save() does nothing where registerClient never ran.
            if (ConfigurationManager.getConfig(config) == null) return; // not registered: save nothing
        }
        ConfigurationManager.save(configs);
    }

    private static void register(Class<?>... configs) {
        for (Class<?> config : configs) {
            try {
                ConfigurationManager.registerConfig(config);
            } catch (ConfigException e) {
                // The failed class stays unregistered, so a later save call that includes it will
                // do nothing.
                LOG.error("Failed to register config {}", config.getSimpleName(), e);
            }
        }
    }
}
