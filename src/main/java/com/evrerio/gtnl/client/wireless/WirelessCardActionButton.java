/*
 * ModularUI button used on wireless cards whose left click is gated by a BooleanSupplier read at
 * each press. plain(), text() and icon() set its look through AE2Theme drawables, and icon()
 * builds on plain(). onClick() wraps a Runnable so that it runs only for button 0. The button
 * counts as visible only while it is enabled.
 */
package com.evrerio.gtnl.client.wireless;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.gtnllib.gui.theme.AE2Theme;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

@SideOnly(Side.CLIENT)
public class WirelessCardActionButton extends ButtonWidget<WirelessCardActionButton> {

    private final BooleanSupplier available;

    public WirelessCardActionButton(BooleanSupplier available) {
        this.available = available;
    }

    public WirelessCardActionButton plain() {
        return background(IDrawable.EMPTY)
            .hoverBackground(IDrawable.EMPTY);
    }

    public WirelessCardActionButton text(Supplier<String> text, BooleanSupplier selected) {
        // The same drawable serves as both background and hover background, so hovering does not
        // change the look; availability and selection go to the theme.
        IDrawable look = AE2Theme.button(this, available, selected);
        return background(look).hoverBackground(look)
            .overlay(AE2Theme.label(this, text, available, selected));
    }

    public WirelessCardActionButton icon(Supplier<AE2Theme.Icon> icon) {
        return plain().overlay(AE2Theme.iconButton(this, icon, available));
    }

    public WirelessCardActionButton onClick(Runnable action) {
        return (WirelessCardActionButton) onMousePressed(button -> {
            // Other buttons return false, so the press is not claimed and the action does not run.
            if (button != 0) return false;
            action.run();
            return true;
        });
    }

    @Override
    public boolean canBeSeen(IViewportStack stack) {
        // A disabled button reports itself unseen even when its area would be drawn.
        return isEnabled() && super.canBeSeen(stack);
    }

    // Left clicks are swallowed while the action is unavailable
    @Override
    public @NotNull Interactable.Result onMousePressed(int button) {
        // Returning STOP before the superclass means the onClick handler never runs while the
        // action is unavailable; other buttons still pass through.
        if (button == 0 && !available.getAsBoolean()) return Interactable.Result.STOP;
        return super.onMousePressed(button);
    }
}
