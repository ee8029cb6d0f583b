// Stand-in for the gtnllib library's BlockPosFields: only what this mod calls.
package com.gtnllib.gui.settings;

import java.util.List;

import com.cleanroommc.modularui.value.StringValue;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.gtnllib.gui.layout.Size;
import com.gtnllib.gui.widget.LayoutTheme;

/**
 * Holds three coordinate text values, shown whole when integral; reads clamp x and z to plus or
 * minus horizontalLimit and y to minY..maxY, giving NaN for unparsable or non-finite text.
 */
public class BlockPosFields {

    private final StringValue x, y, z;
    private final double horizontalLimit;
    private final double minY, maxY;

    public BlockPosFields(double x, double y, double z, int horizontalLimit, int minY, int maxY) {
        this.x = new StringValue(format(x));
        this.y = new StringValue(format(y));
        this.z = new StringValue(format(z));
        this.horizontalLimit = horizontalLimit;
        this.minY = minY;
        this.maxY = maxY;
    }

    private static String format(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }

    /** The typed coordinate within its limits, or NaN when it is not a finite number. */
    private static double parse(StringValue value, double min, double max) {
        try {
            double parsed = Double.parseDouble(value.getStringValue().trim());
            return Double.isFinite(parsed) ? Math.max(min, Math.min(max, parsed)) : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public double x() {
        return parse(x, -horizontalLimit, horizontalLimit);
    }

    public double y() {
        return parse(y, minY, maxY);
    }

    public double z() {
        return parse(z, -horizontalLimit, horizontalLimit);
    }

    public void addTo(List<Size> sizes, List<Widget<?>> cells, LayoutTheme style) {
        for (StringValue value : List.of(x, y, z)) {
            sizes.add(Size.fill());
            cells.add(new TextFieldWidget().value(value));
        }
    }
}
