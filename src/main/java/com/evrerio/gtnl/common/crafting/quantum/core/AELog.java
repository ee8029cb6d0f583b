/*
 * Sends quantum crafting log output to ScienceNotLeisure.LOG and prefixes every message with
 * [QuantumCrafting]. Methods that take a format run String.format before the text reaches the
 * logger.
 */
package com.evrerio.gtnl.common.crafting.quantum.core;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.config.MachineConfig;

/**
 * AE2 日志系统
 */
public class AELog {

    /**
     * Only reports the config flag, since no logging method in this class checks it.
     */
    public static boolean isCraftingLogEnabled() {
        return MachineConfig.quantum_computer.enableCalculationLog;
    }

    public static void crafting(String message) {
        ScienceNotLeisure.LOG.info("[QuantumCrafting] {}", message);
    }

    public static void craftingDebug(String message) {
        ScienceNotLeisure.LOG.debug("[QuantumCrafting] {}", message);
    }

    public static void craftingPerformance(String format, Object... params) {
        // Formatting happens eagerly, so a format that needs more params than given throws before
        // anything is logged.
        ScienceNotLeisure.LOG.info("[QuantumCrafting] {}", String.format(format, params));
    }

    public static void info(String format, Object... params) {
        ScienceNotLeisure.LOG.info("[QuantumCrafting] {}", String.format(format, params));
    }

    public static void info(Throwable throwable, String message) {
        // The throwable follows the placeholder's argument, so the logger records it with its
        // stack trace.
        ScienceNotLeisure.LOG.info("[QuantumCrafting] {}", message, throwable);
    }
}
