// Stand-in for ModularUI 2's ModularScreen: only what this mod calls.
package com.cleanroommc.modularui.screen;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.widget.WidgetTree;
import com.cleanroommc.modularui.widget.sizer.Area;

import net.minecraft.client.gui.GuiScreen;

public class ModularScreen {

    private static ModularScreen current;

    private final String owner;
    private final ModularPanel mainPanel;
    private final ModularGuiContext context;
    private final PanelManager panelManager;
    private final Area screenArea = new Area();
    private String themeId;
    private boolean overlay;
    private IMuiScreen screenWrapper;

    public ModularScreen(String owner, ModularPanel mainPanel) {
        this.owner = owner;
        this.mainPanel = mainPanel;
        this.context = new ModularGuiContext(this);
        this.panelManager = new PanelManager(this, mainPanel);
    }

    public static ModularScreen getCurrent() {
        return current;
    }

    public ModularScreen useTheme(String themeId) {
        this.themeId = themeId;
        return this;
    }

    public ModularGuiContext getContext() {
        return context;
    }

    public ModularPanel getMainPanel() {
        return mainPanel;
    }

    public PanelManager getPanelManager() {
        return panelManager;
    }

    public boolean isPanelOpen(ModularPanel panel) {
        return panelManager.isPanelOpen(panel);
    }

    public Area getScreenArea() {
        return screenArea;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public IMuiScreen getScreenWrapper() {
        return screenWrapper;
    }

    public void constructOverlay(GuiScreen screen) {
        this.overlay = true;
        this.screenWrapper = new IMuiScreen() {

            @Override
            public ModularScreen getScreen() {
                return ModularScreen.this;
            }

            @Override
            public GuiScreen getGuiScreen() {
                return screen;
            }
        };
    }

    public void onOpen() {
        current = this;
        panelManager.openPanel(mainPanel);
    }

    public void onResize(int width, int height) {
        screenArea.setBounds(0, 0, width, height);
        WidgetTree.resizeScreen(this);
    }

    public void onFrameUpdate() {
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.requiresResize()) WidgetTree.resizeInternal(panel.resizer(), false);
        }
    }

    public void onUpdate() {
        for (ModularPanel panel : panelManager.getOpenPanels()) panel.onUpdate();
    }

    public void drawScreen() {}

    public void drawForeground() {
        context.runForegroundRenders();
    }

    /** A press elsewhere first takes the focus from the focused widget. */
    public boolean onMousePressed(int mouseButton) {
        IWidget focused = context.getFocusedWidget().getElement();
        if (focused != null && !focused.getArea().contains(context.getAbsMouseX(), context.getAbsMouseY())) {
            context.removeFocus();
        }
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.onMousePressed(mouseButton)) return true;
            if (panel.disablePanelsBelow()) break;
        }
        return false;
    }

    public boolean onMouseRelease(int mouseButton) {
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.onMouseRelease(mouseButton)) return true;
        }
        return false;
    }

    public boolean onMouseDrag(int mouseButton, long timeSinceClick) {
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.onMouseDrag(mouseButton, timeSinceClick)) return true;
        }
        return false;
    }

    public boolean onMouseScroll(UpOrDown scrollDirection, int amount) {
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.onMouseScroll(scrollDirection, amount)) return true;
            if (panel.disablePanelsBelow()) break;
        }
        return false;
    }

    public boolean onKeyPressed(char typedChar, int keyCode) {
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.onKeyPressed(typedChar, keyCode)) return true;
            if (panel.disablePanelsBelow()) break;
        }
        return false;
    }

    public void close() {
        panelManager.closeAll();
        onClose();
        if (current == this) current = null;
    }

    public void onClose() {}
}
