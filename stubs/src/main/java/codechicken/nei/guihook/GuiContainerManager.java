// Stand-in for NEI's GuiContainerManager: only what this mod calls.
package codechicken.nei.guihook;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import codechicken.lib.gui.GuiDraw;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class GuiContainerManager {

    public static final LinkedList<IContainerObjectHandler> objectHandlers = new LinkedList<>();
    private static final List<IContainerDrawHandler> DRAW_HANDLERS = new ArrayList<>();
    private static final List<IContainerInputHandler> INPUT_HANDLERS = new ArrayList<>();
    private static final List<IContainerSlotClickHandler> SLOT_CLICK_HANDLERS = new ArrayList<>();
    private static final List<IContainerTooltipHandler> TOOLTIP_HANDLERS = new ArrayList<>();
    private static final Map<GuiContainer, GuiContainerManager> MANAGERS = new WeakHashMap<>();

    public final GuiContainer window;

    private GuiContainerManager(GuiContainer window) {
        this.window = window;
    }

    public static synchronized GuiContainerManager getManager(GuiContainer gui) {
        return gui == null ? null : MANAGERS.computeIfAbsent(gui, GuiContainerManager::new);
    }

    public static GuiContainerManager getManager() {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        return screen instanceof GuiContainer container ? getManager(container) : null;
    }

    public static void addDrawHandler(IContainerDrawHandler handler) {
        DRAW_HANDLERS.add(handler);
    }

    public static void addInputHandler(IContainerInputHandler handler) {
        INPUT_HANDLERS.add(handler);
    }

    public static void addSlotClickHandler(IContainerSlotClickHandler handler) {
        SLOT_CLICK_HANDLERS.add(handler);
    }

    public static void addTooltipHandler(IContainerTooltipHandler handler) {
        TOOLTIP_HANDLERS.add(handler);
    }

    public static Slot getSlotMouseOver(GuiContainer gui) {
        return gui.field_147006_u;
    }

    public static ItemStack getStackMouseOver(GuiContainer gui) {
        Point mouse = GuiDraw.getMousePosition();
        for (IContainerObjectHandler handler : objectHandlers) {
            ItemStack stack = handler.getStackUnderMouse(gui, mouse.x, mouse.y);
            if (stack != null) return stack;
        }
        Slot slot = getSlotMouseOver(gui);
        return slot == null ? null : slot.func_75211_c();
    }

    public boolean lastKeyTyped(int keyCode, char keyChar) {
        for (IContainerInputHandler handler : INPUT_HANDLERS) {
            if (handler.lastKeyTyped(window, keyChar, keyCode)) return true;
        }
        return false;
    }

    public void renderSlotOverlay(Slot slot) {
        for (IContainerDrawHandler handler : DRAW_HANDLERS) handler.renderSlotOverlay(window, slot);
    }

    public void renderToolTips(int mouseX, int mouseY) {
        List<String> tooltip = new ArrayList<>();
        for (IContainerTooltipHandler handler : TOOLTIP_HANDLERS) tooltip = handler.handleTooltip(window, mouseX, mouseY, tooltip);
    }
}
