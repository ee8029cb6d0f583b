// Stand-in for ModularUI 2's ColorPickerDialog: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.value.StringValue;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;

import java.util.function.Consumer;
import java.util.regex.Pattern;

/** A swatch of the colour with its hex code, a hex field that sets it if its text is a colour, Apply and Cancel. */
public class ColorPickerDialog extends Dialog<Integer> {

    private final boolean controlAlpha;
    private int color;

    public ColorPickerDialog(String name, Consumer<Integer> resultConsumer, int startColor, boolean controlAlpha) {
        super(name, resultConsumer);
        this.color = controlAlpha ? startColor : 0xFF000000 | startColor;
        this.controlAlpha = controlAlpha;
        int digits = controlAlpha ? 8 : 6;
        // This dialog is cut down: ModularUI 2's ColorPickerDialog also has sliders for the colour
        // channels, which this stub leaves out.
        size(80, 74);
        child(Flow.column().coverChildren().pos(5, 5).childPadding(4)
            .child(new Widget<>().size(70, 12)
                .background((context, x, y, width, height, theme) -> GuiDraw.drawRect(x, y, width, height, color))
                .overlay(IKey.dynamic(this::hex)))
            .child(new TextFieldWidget().size(70, 12).setMaxLength(digits)
                .setPattern(Pattern.compile("[0-9a-fA-F]{" + digits + "}"))
                .value(new StringValue.Dynamic(() -> hex().substring(1), text -> this.color =
                    Integer.parseUnsignedInt(text, 16) | (controlAlpha ? 0 : 0xFF000000))))
            .child(button("modularui.confirm", () -> closeWith(this.color)))
            .child(button("modularui.decline", this::closeIfOpen)));
    }

    private String hex() {
        return controlAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    private static ButtonWidget<?> button(String lang, Runnable action) {
        return new ButtonWidget<>().size(70, 14).overlay(IKey.lang(lang)).onMousePressed(mouse -> {
            if (mouse != 0) return false;
            action.run();
            return true;
        });
    }
}
