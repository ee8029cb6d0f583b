// Stand-in for Minecraft 1.7.10's RangedAttribute: only what this mod calls.
package net.minecraft.entity.ai.attributes;

public class RangedAttribute implements IAttribute {

    private final String name;
    private final double defaultValue;
    private final double minimum;
    private final double maximum;
    private boolean shouldWatch;

    public RangedAttribute(String name, double defaultValue, double minimum, double maximum) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public String func_111108_a() {
        return name;
    }

    @Override
    public double func_111109_a(double value) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    @Override
    public double func_111110_b() {
        return defaultValue;
    }

    /** Whether a change of it goes to the clients (the tracker's properties packet). */
    public RangedAttribute func_111112_a(boolean watch) {
        this.shouldWatch = watch;
        return this;
    }

    @Override
    public boolean func_111111_c() {
        return shouldWatch;
    }
}
