/*
 * Quantum crafting timing and logging settings, read from MachineConfig and converted from seconds
 * to nanoseconds through one shared instance, plus a static Crafting holder.
 */
package com.evrerio.gtnl.common.crafting.quantum.core;

import com.evrerio.gtnl.config.MachineConfig;

import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;

/**
 * AE2 设置
 */
public class AEConfig {

    public static final Crafting CRAFTING = new Crafting();

    private static final AEConfig INSTANCE = new AEConfig();

    public static AEConfig instance() {
        return INSTANCE;
    }

    public long getCraftingFallbackNanos() {
        // Negative configured seconds are clamped to zero, so -5 gives 0 and 3 gives 3,000,000,000
        // nanoseconds.
        return TimeUnit.SECONDS.toNanos(Math.max(0, MachineConfig.quantum_computer.calculationFallbackSeconds));
    }

    public long getCalculationLimitNanos() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // Returns zero when there is no server or when func_71262_S is false, without reading the
        // configured limit.
        if (server == null || !server.func_71262_S()) {
            return 0L;
        }
        return TimeUnit.SECONDS.toNanos(Math.max(0, MachineConfig.quantum_computer.calculationLimitSeconds));
    }

    public boolean isCraftingPerformanceLogEnabled() {
        return MachineConfig.quantum_computer.enableCalculationPerformanceLog;
    }

    public static class Crafting {

        public int craftingCalculationPausingInterval = 10_000;
    }
}
