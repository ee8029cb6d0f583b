package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultBoolean;
import com.gtnewhorizon.gtnhlib.config.Config.ExcludeFromAutoGui;
import com.gtnewhorizon.gtnhlib.config.Config.Ignore;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.QuantumCraftingModePacket;

/**
 * This shares the "client" file with the screen theme and Yog-Sothoth configs. It is kept out of
 * the config GUI, so it changes only through the setter.
 */
@Config(modid = "sciencenotleisure", category = "quantum_crafting", configSubDirectory = "GTNotLeisure", filename = "client")
@ExcludeFromAutoGui
@Comment("Quantum crafting preference of this client")
public class QuantumCraftingClientConfig {

    @Comment("Plan player crafting requests with the quantum calculation when the network has a quantum computer.")
    @DefaultBoolean(false)
    public static boolean useQuantumCraftingMode;

    @Ignore
    private static volatile boolean syncScheduled;

    /**
     * Reads the quantum crafting preference for this client.
     */
    public static boolean isQuantumCraftingMode() {
        return useQuantumCraftingMode;
    }

    /**
     * Changes the quantum crafting preference for this client and saves it to disk.
     */
    public static void setQuantumCraftingMode(boolean enabled) {
        // An unchanged value returns early, so nothing is written to disk.
        if (useQuantumCraftingMode == enabled) {
            return;
        }

        useQuantumCraftingMode = enabled;
        ConfigRegistry.save(QuantumCraftingClientConfig.class);
    }

    /**
     * Schedules the current value to be sent to the server.
     */
    public static void scheduleSync() {
        syncScheduled = true;
    }

    /**
     * Sends the current value to the server if a sync has been scheduled and the mode is enabled.
     */
    public static void syncIfScheduled() {
        if (!syncScheduled) {
            return;
        }
        // The flag is cleared before sending, so one schedule gives at most one packet.
        syncScheduled = false;

        // A disabled preference sends nothing.
        if (useQuantumCraftingMode) {
            ScienceNotLeisure.network.sendToServer(new QuantumCraftingModePacket(true));
        }
    }
}
