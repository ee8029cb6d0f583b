// Stand-in for ModularUI 2's PanelManager: only what this mod calls.
package com.cleanroommc.modularui.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PanelManager {

    private final ModularScreen screen;
    private final ModularPanel mainPanel;
    private final List<ModularPanel> openPanels = new ArrayList<>();

    public PanelManager(ModularScreen screen, ModularPanel mainPanel) {
        this.screen = screen;
        this.mainPanel = mainPanel;
    }

    public ModularPanel getMainPanel() {
        return mainPanel;
    }

    public List<ModularPanel> getOpenPanels() {
        return Collections.unmodifiableList(openPanels);
    }

    public ModularPanel getTopMostPanel() {
        return openPanels.isEmpty() ? null : openPanels.get(0);
    }

    public boolean isPanelOpen(ModularPanel panel) {
        return openPanels.contains(panel);
    }

    public void openPanel(ModularPanel panel) {
        if (openPanels.contains(panel)) return;
        openPanels.add(0, panel);
        panel.onOpen(screen);
    }

    /** Closing the main panel closes the screen. */
    public void closePanel(ModularPanel panel) {
        if (!openPanels.contains(panel)) return;
        if (panel == mainPanel) {
            screen.close();
            return;
        }
        openPanels.remove(panel);
        panel.onClose();
    }

    public void closeAll() {
        for (ModularPanel panel : new ArrayList<>(openPanels)) {
            openPanels.remove(panel);
            panel.onClose();
        }
    }
}
