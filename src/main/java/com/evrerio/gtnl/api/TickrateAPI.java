package com.evrerio.gtnl.api;

import com.evrerio.gtnl.ScienceNotLeisure;

/**
 * The game speed in ticks per second, for the server and the client. The server loop waits
 * {@link #getMillisecondsPerTick()} between ticks.
 */
public class TickrateAPI {

    public static final float DEFAULT_TICKRATE = 20.0F;
    public static final float MIN_TICKRATE = 0.1F;
    public static final float MAX_TICKRATE = 1000.0F;

    private static volatile float serverTickrate = DEFAULT_TICKRATE;
    private static volatile float clientTickrate = DEFAULT_TICKRATE;

    /**
     * Sets both sides to the given rate.
     *
     * @throws IllegalArgumentException when the rate is outside MIN_TICKRATE to MAX_TICKRATE
     */
    public static void changeTickrate(float ticksPerSecond) {
        changeServerTickrate(ticksPerSecond);
        changeClientTickrate(ticksPerSecond);
    }

    public static void changeServerTickrate(float ticksPerSecond) {
        serverTickrate = checked(ticksPerSecond);
        ScienceNotLeisure.LOG.info("Server tick rate set to {}", ticksPerSecond);
    }

    public static void changeClientTickrate(float ticksPerSecond) {
        clientTickrate = checked(ticksPerSecond);
    }

    public static float getServerTickrate() {
        return serverTickrate;
    }

    public static float getClientTickrate() {
        return clientTickrate;
    }

    /** 20 ticks per second give 50 ms. */
    public static long getMillisecondsPerTick() {
        return Math.max(1L, Math.round(1000.0 / serverTickrate));
    }

    public static boolean isValid(float ticksPerSecond) {
        return ticksPerSecond >= MIN_TICKRATE && ticksPerSecond <= MAX_TICKRATE;
    }

    private static float checked(float ticksPerSecond) {
        if (!isValid(ticksPerSecond)) {
            throw new IllegalArgumentException(
                "Tick rate " + ticksPerSecond + " is outside " + MIN_TICKRATE + " to " + MAX_TICKRATE);
        }
        return ticksPerSecond;
    }
}
