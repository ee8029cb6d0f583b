// Stand-in for the gtnllib library's SettingControls: only what this mod calls.
package com.gtnllib.gui.settings;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.DoubleFunction;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.layout.Size;
import com.gtnllib.gui.widget.LayoutTheme;
import com.gtnllib.gui.widget.SlideSwitch;
import com.gtnllib.gui.widget.StepSlider;

/**
 * Binds public static config fields by reflection to UI controls: booleans become slide switches
 * that flip on left click, other numbers become step sliders whose range and default come from the
 * field's Config annotations, with a range of 0 to max(1, value) when there are none. Steps are
 * round((max - min) / step), so 0..8192 at step 64 gives 128. tagWidth is the widest formatted
 * maximum among sliders, so value tags line up. Setting rounds ints and narrows floats; a missing
 * field throws IllegalArgumentException at creation.
 */
public final class SettingControls {

    public static final class Control {

        private final String langPrefix;
        private final Field field;
        private final double step;
        private final DoubleFunction<String> format;

        private Control(String langPrefix, Class<?> config, String name, double step, DoubleFunction<String> format) {
            try {
                this.field = config.getField(name);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException("No setting " + name + " in " + config.getName(), e);
            }
            this.langPrefix = langPrefix;
            this.step = step;
            this.format = format;
        }

        /** The prefix and the field's name; with no prefix, the field's language key. */
        String label() {
            if (langPrefix != null) return langPrefix + field.getName();
            Config.LangKey key = field.getAnnotation(Config.LangKey.class);
            return key != null ? key.value() : field.getName();
        }

        boolean toggle() {
            return field.getType() == boolean.class;
        }

        double get() {
            try {
                Object value = field.get(null);
                return value instanceof Boolean b ? (b ? 1 : 0) : ((Number) value).doubleValue();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(double value) {
            try {
                Class<?> type = field.getType();
                if (type == boolean.class) field.setBoolean(null, value != 0);
                else if (type == int.class) field.setInt(null, (int) Math.round(value));
                else if (type == float.class) field.setFloat(null, (float) value);
                else field.setDouble(null, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        double min() {
            if (field.getAnnotation(Config.RangeInt.class) instanceof Config.RangeInt r) return r.min();
            if (field.getAnnotation(Config.RangeDouble.class) instanceof Config.RangeDouble r) return r.min();
            if (field.getAnnotation(Config.RangeFloat.class) instanceof Config.RangeFloat r) return r.min();
            return 0;
        }

        double max() {
            if (field.getAnnotation(Config.RangeInt.class) instanceof Config.RangeInt r) return r.max();
            if (field.getAnnotation(Config.RangeDouble.class) instanceof Config.RangeDouble r) return r.max();
            if (field.getAnnotation(Config.RangeFloat.class) instanceof Config.RangeFloat r) return r.max();
            return Math.max(1, get());
        }

        public void reset() {
            if (field.getAnnotation(Config.DefaultBoolean.class) instanceof Config.DefaultBoolean d) set(d.value() ? 1 : 0);
            else if (field.getAnnotation(Config.DefaultInt.class) instanceof Config.DefaultInt d) set(d.value());
            else if (field.getAnnotation(Config.DefaultDouble.class) instanceof Config.DefaultDouble d) set(d.value());
            else if (field.getAnnotation(Config.DefaultFloat.class) instanceof Config.DefaultFloat d) set(d.value());
        }

        public IWidget widget(Layout rows, LayoutTheme style, int sliderWidth, int tagWidth, Runnable onChange) {
            IWidget control;
            if (toggle()) {
                control = new SlideSwitch().value(() -> get() != 0).label(IKey.lang(label())).onMousePressed(button -> {
                    if (button != 0) return false;
                    set(get() != 0 ? 0 : 1);
                    onChange.run();
                    return true;
                });
                return rows.line(style.spacingMedium, List.of(Size.fill()), List.of(control));
            }
            int steps = (int) Math.max(1, Math.min(Integer.MAX_VALUE, Math.round((max() - min()) / step)));
            control = new StepSlider().value(this::get, this::set).range(min(), max(), steps).format(format)
                .tagWidth(tagWidth).onRelease(onChange).width(sliderWidth);
            return rows.line(
                style.spacingMedium,
                List.of(Size.fill(), Size.fixed(sliderWidth)),
                List.of(Layout.label(IKey.lang(label()), style), control));
        }
    }

    private SettingControls() {}

    public static Control slider(String langPrefix, Class<?> config, String name, double step,
        DoubleFunction<String> format) {
        return new Control(langPrefix, config, name, step, format);
    }

    public static Control toggle(String langPrefix, Class<?> config, String name) {
        return new Control(langPrefix, config, name, 1, StepSlider.whole());
    }

    public static int tagWidth(List<Control> controls) {
        int widest = 0;
        for (Control control : controls) {
            if (!control.toggle()) {
                widest = Math.max(widest, Layout.textWidth(control.format.apply(control.max()), LayoutTheme.DEFAULT));
            }
        }
        return widest;
    }
}
