// Stand-in for ModularUI 2's TextFieldWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets.textfield;

import com.cleanroommc.modularui.api.value.IStringValue;
import com.cleanroommc.modularui.api.widget.IFocusedWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.text.StyledText;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widget.Widget;

import java.util.function.LongSupplier;
import java.util.regex.Pattern;

public class TextFieldWidget extends Widget<TextFieldWidget> implements Interactable, IFocusedWidget {

    private IStringValue<?> value;
    private String text = "";
    private int maxLength = Integer.MAX_VALUE;
    private Pattern pattern;
    private boolean numeric, formatAsInteger, autoUpdateOnChange, tooltipOverride;
    private LongSupplier min = () -> Long.MIN_VALUE, max = () -> Long.MAX_VALUE;
    private double defaultNumber;
    private double[] scrollValues = { 1, 1, 1, 1 };
    private Alignment textAlignment = Alignment.CenterLeft;
    private String hintText;

    public TextFieldWidget value(IStringValue<?> value) {
        this.value = value;
        this.text = value.getStringValue();
        return this;
    }

    @Override
    public boolean initialiseSyncHandler(PanelSyncManager manager, String key) {
        return initialiseSyncHandler(value, manager, key);
    }

    public IStringValue<?> getStringValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public TextFieldWidget setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public TextFieldWidget setPattern(Pattern pattern) {
        this.pattern = pattern;
        return this;
    }

    public TextFieldWidget formatAsInteger(boolean formatAsInteger) {
        this.formatAsInteger = formatAsInteger;
        return this;
    }

    public TextFieldWidget numbersInt(int min, int max) {
        return numbersLong(() -> min, () -> max);
    }

    public TextFieldWidget numbersLong(LongSupplier min, LongSupplier max) {
        this.numeric = true;
        this.min = min;
        this.max = max;
        return this;
    }

    public TextFieldWidget defaultNumber(double defaultNumber) {
        this.defaultNumber = defaultNumber;
        return this;
    }

    /**
     * Stored only: this stub never scrolls a number, unlike ModularUI, which steps a numeric field
     * by these on the mouse wheel.
     */
    public TextFieldWidget scrollValues(double normal, double shift, double ctrl, double alt) {
        this.scrollValues = new double[] { normal, shift, ctrl, alt };
        return this;
    }

    public TextFieldWidget setTextAlignment(Alignment alignment) {
        this.textAlignment = alignment;
        return this;
    }

    public TextFieldWidget hintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public TextFieldWidget autoUpdateOnChange(boolean autoUpdate) {
        this.autoUpdateOnChange = autoUpdate;
        return this;
    }

    public TextFieldWidget setTooltipOverride(boolean override) {
        this.tooltipOverride = override;
        return this;
    }

    public void onTextChanged() {
        if (autoUpdateOnChange) commit();
    }

    private void commit() {
        if (value == null) return;
        String committed = text;
        if (numeric) {
            long number;
            try {
                // Only a plain integer parses here and anything else falls back to defaultNumber,
                // where ModularUI's numeric field also evaluates math expressions.
                number = text.isBlank() ? (long) defaultNumber : Long.parseLong(text.trim());
            } catch (NumberFormatException e) {
                number = (long) defaultNumber;
            }
            number = Math.max(min.getAsLong(), Math.min(max.getAsLong(), number));
            committed = Long.toString(number);
            text = committed;
        }
        if (pattern != null && !pattern.matcher(committed).matches()) {
            text = value.getStringValue();
            return;
        }
        value.setStringValue(committed);
    }

    /** Its text in its alignment, a focused one's with a cursor after it, or its hint while it is empty. */
    @Override
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        String shown = isFocused() ? text + "_" : text.isEmpty() && hintText != null ? hintText : text;
        new StyledText(() -> shown).alignment(textAlignment)
            .draw(context, 1, 0, getArea().width - 2, getArea().height, getActiveWidgetTheme(widgetTheme, isHovering()));
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        if (value != null && !isFocused()) text = value.getStringValue();
    }

    @Override
    public boolean isFocused() {
        return isValid() && getContext().isFocused(this);
    }

    @Override
    public void onFocus(ModularGuiContext context) {}

    @Override
    public void onRemoveFocus(ModularGuiContext context) {
        commit();
    }

    @Override
    public Result onMousePressed(int mouseButton) {
        if (!isHovering()) return Result.IGNORE;
        getContext().focus(this);
        return Result.SUCCESS;
    }

    @Override
    public Result onKeyPressed(char character, int keyCode) {
        if (!isFocused()) return Result.IGNORE;
        // Keys are LWJGL codes (28 Enter, 156 numpad Enter, 14 Backspace); this stub only adds or
        // deletes at the end of the text, with no cursor moves, selection or paste, unlike
        // ModularUI's field.
        if (keyCode == 28 || keyCode == 156) {
            getContext().removeFocus();
        } else if (keyCode == 14) {
            if (!text.isEmpty()) setText(text.substring(0, text.length() - 1));
            onTextChanged();
        } else if (character >= ' ' && text.length() < maxLength) {
            setText(text + character);
            onTextChanged();
        }
        return Result.SUCCESS;
    }
}
