// Stand-in for ModularUI 2's IPanelHandler: only what this mod calls.
package com.cleanroommc.modularui.api;

import com.cleanroommc.modularui.screen.ModularPanel;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

public interface IPanelHandler {

    static IPanelHandler simple(ModularPanel parent, Builder builder, boolean subPanel) {
        return new IPanelHandler() {

            private ModularPanel panel;

            private ModularPanel panel() {
                if (panel == null) {
                    panel = builder.build(parent, Minecraft.func_71410_x().field_71439_g);
                }
                return panel;
            }

            @Override
            public void openPanel() {
                if (parent.isValid()) parent.getScreen().getPanelManager().openPanel(panel());
            }

            @Override
            public void closePanel() {
                if (panel != null) panel.closeIfOpen();
            }

            @Override
            public boolean isPanelOpen() {
                return panel != null && panel.isOpen();
            }

            @Override
            public void deleteCachedPanel() {
                if (panel != null && !panel.isOpen()) panel = null;
            }
        };
    }

    void openPanel();

    void closePanel();

    boolean isPanelOpen();

    void deleteCachedPanel();

    default void togglePanel() {
        if (isPanelOpen()) closePanel();
        else openPanel();
    }

    @FunctionalInterface
    interface Builder {

        ModularPanel build(ModularPanel mainPanel, EntityPlayer player);
    }
}
