// Stand-in for Minecraft 1.7.10's Timer: only what this mod calls.
package net.minecraft.util;

public class Timer {

    public final float field_74282_a;
    /** The share of a tick that has passed since the last one, for smooth rendering. */
    public float field_74281_c;

    public Timer(float ticksPerSecond) {
        this.field_74282_a = ticksPerSecond;
    }
}
