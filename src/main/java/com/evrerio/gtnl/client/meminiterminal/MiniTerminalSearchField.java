/*
 * Wraps AE2's terminal search text field in a ModularUI widget. The outer widget forwards layout,
 * drawing, ticking, mouse and key input to an inner NativeField, and the inner field reports text
 * changes back through the onChange callback. Focus is tracked in two places, the ModularUI
 * context and the native field. The focus callbacks and releaseFocus keep the two in step, and
 * when lwjgl3ify is loaded they also start or stop its text input.
 */
package com.evrerio.gtnl.client.meminiterminal;

import appeng.client.gui.ScreenColor;
import appeng.client.gui.widgets.MEGuiTextField;
import appeng.core.localization.ButtonToolTips;
import appeng.core.localization.ColorUtils;
import appeng.integration.modules.NEI;

import com.cleanroommc.modularui.ModularUI;
import com.cleanroommc.modularui.api.widget.IFocusedWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.api.widget.ModernInteractable;
import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.widget.Widget;
import com.gtnllib.gui.theme.AE2Theme;
import com.evrerio.gtnl.common.gui.ScreenThemes;

import cpw.mods.fml.common.Optional;

import java.util.function.Consumer;

import me.eigenraven.lwjgl3ify.api.InputEvents;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;

/** ModularUI widget wrapping AE2's native terminal search text field. */
public class MiniTerminalSearchField extends Widget<MiniTerminalSearchField> implements Interactable, IFocusedWidget,
    ModernInteractable {

    /**
     * Background cut from AE2's terminal texture, drawn only when no AE2Theme variant is found for
     * the mini terminal.
     */
    private static final UITexture BACKGROUND = UITexture.builder()
        .location("appliedenergistics2", "guis/terminal")
        .imageSize(256, 256)
        .xy(80, 4, 90, 12)
        .adaptable(1)
        .build();

    private final NativeField field;

    /**
     * The widget starts invisible, so the owner must show it. The tooltip line is read from the
     * field each time the tooltip is built.
     */
    MiniTerminalSearchField(Consumer<String> onChange) {
        field = new NativeField(onChange);
        field.setMaxStringLength(128);
        NEI.searchField.putFormatter(field);
        invisible();
        tooltipBuilder(tooltip -> tooltip.addLine(field.getMessage()));
    }

    /**
     * Returns early on identical text, so echoing the field's own value back leaves the cursor
     * where the user put it.
     */
    void setText(String text) {
        if (text.equals(field.getText())) return;
        field.setText(text, true);
        field.setCursorPositionEnd();
    }

    MEGuiTextField nativeField() {
        return field;
    }

    /**
     * Unlike setText, this always writes the text and moves the cursor to the end, even when the
     * text is unchanged.
     */
    void applySearch(String text) {
        field.setText(text);
        field.setCursorPositionEnd();
    }

    /**
     * Keeps the native field's size equal to the widget area after each layout pass.
     */
    @Override
    public void onResized() {
        super.onResized();
        field.resize(
            getArea().width,
            getArea().height);
    }

    /**
     * The colour is reset to opaque white before the themed background is drawn, so an earlier
     * tint cannot carry over. The fallback texture is wrapped in AE2's GUI colour set and reset.
     */
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        final AE2Theme.Variant variant = AE2Theme.variant(ScreenThemes.miniTerminal());
        if (variant != null) {
            GL11.glColor4f(1, 1, 1, 1);
            variant.textField.draw(
                0,
                0,
                getArea().width,
                getArea().height);
        } else {
            ScreenColor.setGuiColor();
            BACKGROUND.draw(
                0,
                0,
                getArea().width,
                getArea().height);
            ScreenColor.resetGuiColor();
        }
        field.draw(variant);
        ScreenColor.resetGuiColor();
    }

    /**
     * Ticks the native field's cursor once per widget update.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        field.tickCursor();
    }

    /**
     * Clicks outside the widget return IGNORE, so other widgets can take them. Focus is taken
     * before the click is forwarded, so onFocus has already marked the native field focused.
     */
    public Result onMousePressed(int button) {
        if (!isHovering()) return Result.IGNORE;
        getContext().focus(this);
        field.mouseClicked(getContext().getMouseX(), getContext().getMouseY(), button);
        return Result.SUCCESS;
    }

    public Result onKeyPressed(char character, int keyCode) {
        if (!isFocused()) return Result.IGNORE;
        // With lwjgl3ify, text arrives via onTextInput; only control combos are passed as characters here
        if (ModularUI.Mods.LWJGL3IFY.isLoaded()) {
            // Each recognised Ctrl combo is turned into a control character, and any other key
            // into 0.
            if (Interactable.isKeyComboCtrlA(keyCode)) character = 0x1;
            else if (Interactable.isKeyComboCtrlC(keyCode)) character = 0x3;
            else if (Interactable.isKeyComboCtrlV(keyCode)) character = 0x16;
            else if (Interactable.isKeyComboCtrlX(keyCode)) character = 0x18;
            else character = 0;
        }
        field.textboxKeyTyped(character, keyCode);
        // If the native field dropped its own focus while handling the key, the context focus is
        // removed too, so the two stay in step.
        if (!field.isFocused()) getContext().removeFocus();
        return Result.SUCCESS;
    }

    /**
     * While focused, raw key events are reported as handled.
     */
    @Optional.Method(modid = "lwjgl3ify")
    public Result onKeyEvent(InputEvents.KeyEvent event) {
        return isFocused() ? Result.SUCCESS : Result.IGNORE;
    }

    @Optional.Method(modid = "lwjgl3ify")
    public boolean onTextInput(InputEvents.TextEvent event) {
        // Text is inserted through insertText so that the change callback still fires.
        if (!isFocused()) return false;
        field.insertText(event.text);
        return true;
    }

    public boolean isFocused() {
        return isValid() && getContext().isFocused(this);
    }

    public void onFocus(ModularGuiContext context) {
        field.setFocused(true);
        if (ModularUI.Mods.LWJGL3IFY.isLoaded()) InputEvents.beginTextInput();
    }

    public void onRemoveFocus(ModularGuiContext context) {
        field.setFocused(false);
        if (ModularUI.Mods.LWJGL3IFY.isLoaded()) InputEvents.endTextInput();
    }

    /**
     * Focus is released before the widget is disabled, so a disabled field cannot keep receiving
     * keys or text input.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) releaseFocus();
        super.setEnabled(enabled);
    }

    @Override
    public void dispose() {
        releaseFocus();
        super.dispose();
    }

    /**
     * When the context holds focus, it is removed through the context. Otherwise only the native
     * field's flag is cleared.
     */
    private void releaseFocus() {
        if (isFocused()) {
            getContext().removeFocus();
        } else {
            field.setFocused(false);
        }
    }

    private static class NativeField extends MEGuiTextField {

        private final Consumer<String> onChange;

        NativeField(Consumer<String> onChange) {
            super(71, 12, ButtonToolTips.SearchStringTooltip.getLocal());
            this.onChange = onChange;
        }

        /**
         * onChange fires only when the text really differs from oldText, so rewriting the same
         * text reports nothing.
         */
        @Override
        public void onTextChange(String oldText) {
            if (!oldText.equals(getText())) onChange.accept(getText());
        }

        /**
         * Does nothing when the size is unchanged. Otherwise it stores the new size, then calls
         * setDimensionsAndColor and the field update.
         */
        void resize(int width, int height) {
            if (w == width && h == height) {
                return;
            }

            this.w = width;
            this.h = height;
            setDimensionsAndColor();
            field.func_146199_i(field.func_146186_n());
        }

        void draw(@Nullable AE2Theme.Variant variant) {
            // The text colour comes from the theme variant, or from AE2's search box colour when
            // there is none. Only that case uses drawTextBox; a themed draw refreshes dimensions
            // and calls field.func_146194_f instead.
            field.func_146193_g(variant == null ? ColorUtils.searchboxText.getColor() : variant.colors.fieldText());
            if (variant == null) {
                drawTextBox();
                return;
            }

            setDimensionsAndColor();
            field.func_146194_f();
        }

        void tickCursor() {
            field.func_146178_a();
        }

        void insertText(String text) {
            // The old text is captured first so that onTextChange can compare it and decide
            // whether to notify.
            final String oldText = getText();
            field.func_146191_b(text);
            onTextChange(oldText);
        }
    }
}
