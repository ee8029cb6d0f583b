// Stand-in for ModularUI 2's ModularScreen: only what this mod calls.
package com.cleanroommc.modularui.screen;

import com.cleanroommc.modularui.animation.Animator;
import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.ModernInteractable;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.ThemeAPI;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.WidgetTree;
import com.cleanroommc.modularui.widget.sizer.Area;

import java.util.ArrayList;
import java.util.List;

import me.eigenraven.lwjgl3ify.api.InputEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class ModularScreen {

    private static ModularScreen current;

    private final String owner;
    private final ModularPanel mainPanel;
    private final ModularGuiContext context;
    private final PanelManager panelManager;
    private final Area screenArea = new Area();
    private String themeId;
    private boolean overlay;
    IMuiScreen screenWrapper;
    private int heldButton = -1;
    private long pressedAt;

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

    /** The theme the screen is drawn in: the one it uses, else the default. */
    public ITheme getCurrentTheme() {
        return ThemeAPI.INSTANCE.getThemeForScreen(owner, mainPanel.getName(), mainPanel.getName(), themeId, null);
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

    /** Each frame the running animations go on, then a panel in which a widget's resize is scheduled is laid out. */
    public void onFrameUpdate() {
        Animator.tickRunning();
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (WidgetTree.requiresResize(panel)) WidgetTree.resizeInternal(panel.resizer(), false);
        }
    }

    /** Each tick: the widgets of every open panel update. */
    public void onUpdate() {
        for (ModularPanel panel : new ArrayList<>(panelManager.getOpenPanels())) panel.onUpdate();
    }

    /** Each open panel draws its widget tree, the lowest panel first; a panel being moved is drawn by its drag, over all. */
    public void drawScreen() {
        List<ModularPanel> panels = new ArrayList<>(panelManager.getOpenPanels());
        for (int i = panels.size() - 1; i >= 0; i--) {
            if (!panels.get(i).moving) WidgetTree.drawTree(panels.get(i), context);
        }
        context.drawDraggable(context.getPartialTicks());
    }

    /**
     * Then the panels' foregrounds, the lowest first, what the widgets queued for after them, and over all the tooltip
     * of the widget under the mouse in the top-most panel there, built and drawn in that widget's coordinates.
     */
    public void drawForeground() {
        List<ModularPanel> panels = new ArrayList<>(panelManager.getOpenPanels());
        for (int i = panels.size() - 1; i >= 0; i--) WidgetTree.drawTreeForeground(panels.get(i), context);
        context.runForegroundRenders();
        if (!(topHovering() instanceof Widget<?> hovered)) return;
        context.pushMatrix();
        try {
            context.translate(hovered.getArea().x, hovered.getArea().y);
            hovered.getTooltip().draw(context);
        } finally {
            context.popMatrix();
        }
    }

    /** The widget under the mouse in the top-most open panel that has one there. */
    private IWidget topHovering() {
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            IWidget hovered = panel.getTopHovering();
            if (hovered != null) return hovered;
        }
        return null;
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

    /** A drag ends first, where the mouse is; the panels still hear the release. */
    public boolean onMouseRelease(int mouseButton) {
        context.onMouseReleased(topHovering());
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.onMouseRelease(mouseButton)) return true;
        }
        return false;
    }

    public boolean onMouseDrag(int mouseButton, long timeSinceClick) {
        if (context.onMouseDrag(mouseButton, timeSinceClick)) return true;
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

    /**
     * The game's current mouse event over {@code gui}, in its coordinates: a press, a release, a move with a button
     * held (a drag) or a wheel turn, after the layout a frame would make. Answers whether a panel took it.
     */
    public boolean handleMouseInput(GuiScreen gui) {
        Minecraft minecraft = Minecraft.func_71410_x();
        int x = Mouse.getEventX() * gui.field_146294_l / minecraft.field_71443_c;
        int y = gui.field_146295_m - Mouse.getEventY() * gui.field_146295_m / minecraft.field_71440_d - 1;
        context.updateState(x, y, context.getPartialTicks());
        onFrameUpdate();
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            heldButton = button;
            pressedAt = System.currentTimeMillis();
            return onMousePressed(button);
        }
        if (button != -1) {
            heldButton = -1;
            return onMouseRelease(button);
        }
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) return onMouseScroll(wheel > 0 ? UpOrDown.UP : UpOrDown.DOWN, Math.abs(wheel));
        return heldButton != -1 && onMouseDrag(heldButton, System.currentTimeMillis() - pressedAt);
    }

    /** The game's current key event: a key going down is pressed with its character, one going up released. */
    public boolean handleKeyboardInput() {
        char typed = Keyboard.getEventCharacter();
        if (Keyboard.getEventKeyState()) return onKeyPressed(typed, Keyboard.getEventKey());
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.onKeyRelease(typed, Keyboard.getEventKey())) return true;
        }
        return false;
    }

    /** lwjgl3ify's typed text goes to the focused widget. */
    public boolean onTextInput(InputEvents.TextEvent event) {
        return context.getFocusedWidget().getElement() instanceof ModernInteractable widget && widget.onTextInput(event);
    }

    public boolean onKeyPressed(char typedChar, int keyCode) {
        for (ModularPanel panel : panelManager.getOpenPanels()) {
            if (panel.onKeyPressed(typedChar, keyCode)) return true;
            if (panel.disablePanelsBelow()) break;
        }
        return false;
    }

    /** Closes the panels and, when it is the game's current screen, the screen itself. */
    public void close() {
        dispose();
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!overlay && screenWrapper != null && minecraft.field_71462_r == screenWrapper.getGuiScreen()) {
            if (minecraft.field_71439_g != null) minecraft.field_71439_g.func_71053_j();
            else minecraft.func_147108_a(null);
        }
    }

    /** Closes the panels, leaving the game's screen as it is: the game replaced or closed it. */
    void dispose() {
        panelManager.closeAll();
        onClose();
        if (current == this) current = null;
    }

    public void onClose() {}
}
