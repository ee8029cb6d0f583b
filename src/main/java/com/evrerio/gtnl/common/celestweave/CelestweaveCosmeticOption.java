package com.evrerio.gtnl.common.celestweave;

import com.evrerio.gtnl.config.ItemConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.function.Predicate;

import net.minecraft.nbt.NBTTagCompound;

/**
 * One cosmetic setting: its NBT key, its range and its fallback. {@link Kind#FLAGS} reuses the range fields — min is
 * always 0 and {@link #max()} becomes one bit per name — so every stored value stays one float and one clamp.
 */
public enum CelestweaveCosmeticOption {

    /** {@link #max} is 24-bit RGB. */
    GLOW_COLOR("GlowColor", Kind.COLOR, "glow_color", 0, () -> 0xFFFFFFL, CelestweaveCosmetic.DEFAULT_COLOR, 1, null, null),
    /**
     * The max tracks the style count, so every stored index names a real style.
     */
    STRIP_STYLE("StripFx", Kind.CHOICE, "strip_fx", 0, () -> CelestweaveStripStyle.values().length - 1, 0, 1, CelestweaveStripStyle.ids(), null),
    /**
     * Only shown as having an effect when the chosen strip style uses speed.
     */
    STRIP_SPEED("StripSpeed", Kind.DECIMAL, "strip_speed", 0.25F, () -> 3, 1, 0.25F, null, null, s -> s.stripStyle().usesSpeed),
    /**
     * The upper bound is read from config on each max() call. The lowest value, -1, is labelled
     * by_tier rather than shown as a number.
     */
    IDLE_ARCS("IdleArcs", Kind.INT, "idle_arcs", -1, () -> ItemConfig.celestweave.maxIdleArcs, -1, 1, null, "by_tier"),

    ARC_FREQ("ArcFreq", Kind.DECIMAL, "arc_freq", 0.25F, () -> 3, 1, 0.25F, null, null),
    ARC_SPREAD("ArcSpread", Kind.DECIMAL, "arc_spread", 0.3F, () -> 2.5, 1, 0.1F, null, null),
    ARC_BRIGHT("ArcBright", Kind.DECIMAL, "arc_bright", 0.3F, () -> 1.6, 1, 0.1F, null, null),
    /**
     * The max supplier is null because max() derives the FLAGS bound from the seven names, giving
     * 127.
     */
    ARC_EVENTS("ArcEvents", Kind.FLAGS, "event", 0, null, CelestweaveCosmetic.EVENT_ALL, 1, new String[] { "hit", "dash", "land", "reflect", "wing", "antenna", "low" }, null);

    public enum Kind {
        COLOR,
        CHOICE,
        INT,
        DECIMAL,
        FLAGS,
    }

    public final String key;
    public final String lang;
    public final Kind kind;
    public final float min;
    public final float fallback;
    /** Increment between adjacent values. */
    public final float step;
    /** Evaluated on each call to {@link #max()}, so config changes take effect without re-creating the option. */
    private final DoubleSupplier max;
    /** Stored names for {@link Kind#CHOICE} values and {@link Kind#FLAGS} bits. */
    private final List<String> names;
    /** Label key for the lowest value where it stands for a word rather than a number, or null. */
    public final String minLabel;
    /** Whether the setting has any effect for a given cosmetic; null means always. */
    private final Predicate<CelestweaveCosmetic> applies;

    CelestweaveCosmeticOption(String key, Kind kind, String lang, float min, DoubleSupplier max, float fallback, float step, String[] names,
        String minLabel) {
        this(key, kind, lang, min, max, fallback, step, names, minLabel, null);
    }

    CelestweaveCosmeticOption(String key, Kind kind, String lang, float min, DoubleSupplier max, float fallback, float step, String[] names,
        String minLabel, Predicate<CelestweaveCosmetic> applies) {
        this.key = key;
        this.kind = kind;
        this.lang = lang;
        this.min = min;
        this.max = max;
        this.fallback = fallback;
        this.step = step;
        // The names array is cloned, so changing the caller's array afterwards cannot alter this
        // option.
        this.names = names == null ? Collections.emptyList() : Collections.unmodifiableList(Arrays.asList(names.clone()));
        this.minLabel = minLabel;
        this.applies = applies;
    }

    /** {@code 0xFFFFFF} for colours, {@code count - 1} for a choice, and the all-bits mask for flags. */
    public float max() {
        // For FLAGS the supplier is never consulted: 7 names give (1 << 7) - 1 = 127, equal to
        // EVENT_ALL.
        return kind == Kind.FLAGS ? (1 << names.size()) - 1 : (float) max.getAsDouble();
    }

    public List<String> names() {
        return names;
    }

    /** Each flag owns one bit; {@code index} follows {@link #names}. */
    public int flag(int index) {
        return 1 << index;
    }

    /** Whether this setting has any effect for the given cosmetic. */
    public boolean appliesTo(CelestweaveCosmetic cosmetic) {
        return applies == null || applies.test(cosmetic);
    }

    /** Snap a value back inside the range. */
    public float clamp(float value) {
        return switch (kind) {
            // Colours wrap into 24 bits rather than clamping, so any int keeps only its RGB part.
            case COLOR -> (int) value & 0xFFFFFF;
            // Rounds to a whole number before bounding. For example, 2.6 becomes 3, and 9 on a
            // 0..3 range becomes 3.
            case CHOICE, INT -> Math.max(min, Math.min(max(), Math.round(value)));
            // NaN and infinities fall to min. Finite values are bounded but not snapped to step.
            case DECIMAL -> Float.isFinite(value) ? Math.max(min, Math.min(max(), value)) : min;
            // Drops any bit beyond the named flags.
            case FLAGS -> (int) value & (int) max();
        };
    }

    /** Missing key → {@link #fallback}. */
    float read(NBTTagCompound tag) {
        // A missing key returns the fallback as-is, without clamping.
        if (!tag.func_74764_b(key)) return fallback;
        return switch (kind) {
            case COLOR -> tag.func_74762_e(key) & 0xFFFFFF;
            // Choices are stored by name, so reordering the names keeps saved choices. A renamed
            // or unknown name reads as the fallback.
            case CHOICE -> named(tag.func_74779_i(key));
            case INT -> clamp(tag.func_74762_e(key));
            case DECIMAL -> clamp(tag.func_74760_g(key));
            case FLAGS -> tag.func_74762_e(key) & (int) max();
        };
    }

    /** An unknown name reads as the fallback rather than as an error. */
    private float named(String id) {
        int index = names.indexOf(id);
        return index < 0 ? fallback : index;
    }

    void write(NBTTagCompound tag, float value) {
        switch (kind) {
            // The value must be a valid index. clamp and read keep it within 0..size-1.
            case CHOICE -> tag.func_74778_a(key, names.get((int) value));
            case DECIMAL -> tag.func_74776_a(key, value);
            // COLOR, INT and FLAGS are all stored as ints.
            default -> tag.func_74768_a(key, (int) value);
        }
    }

}
