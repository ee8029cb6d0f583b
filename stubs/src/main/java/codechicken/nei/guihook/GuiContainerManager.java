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
import net.minecraft.util.EnumChatFormatting;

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
        // Reads the screen's hovered-slot field, which the vanilla screen sets while drawing; NEI
        // finds the slot from the mouse position instead.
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

    /** Before the screen draws: each draw handler's pre-draw. */
    public void preDraw() {
        for (IContainerDrawHandler handler : DRAW_HANDLERS) handler.onPreDraw(window);
    }

    /** After the foreground layer: the draw handlers' objects, then their post-render. */
    public void renderObjects(int mouseX, int mouseY) {
        for (IContainerDrawHandler handler : DRAW_HANDLERS) handler.renderObjects(window, mouseX, mouseY);
        for (IContainerDrawHandler handler : DRAW_HANDLERS) handler.postRenderObjects(window, mouseX, mouseY);
    }

    /**
     * The screen's tooltip: with the mouse holding nothing, the hovered stack's lines (the first in its rarity's colour,
     * the rest grey) and the item tooltip handlers', then the tooltip handlers' lines; drawn as the vanilla tooltip is.
     */
    public void renderToolTips(int mouseX, int mouseY) {
        Minecraft mc = Minecraft.func_71410_x();
        List<String> tooltip = new ArrayList<>();
        ItemStack stack = shouldShowTooltip(window) ? getStackMouseOver(window) : null;
        if (stack != null) {
            tooltip = stack.func_82840_a(mc.field_71439_g, mc.field_71474_y.field_82882_x);
            for (int i = 0; i < tooltip.size(); i++) {
                tooltip.set(i, (i == 0 ? stack.func_77973_b().func_77613_e(stack).field_77937_e : EnumChatFormatting.GRAY) + tooltip.get(i));
            }
            for (IContainerTooltipHandler handler : TOOLTIP_HANDLERS) tooltip = handler.handleItemTooltip(window, stack, mouseX, mouseY, tooltip);
        }
        for (IContainerTooltipHandler handler : TOOLTIP_HANDLERS) tooltip = handler.handleTooltip(window, mouseX, mouseY, tooltip);
        window.drawHoveringText(tooltip, mouseX, mouseY, mc.field_71466_p);
    }

    private static boolean shouldShowTooltip(GuiContainer gui) {
        for (IContainerObjectHandler handler : objectHandlers) {
            if (!handler.shouldShowTooltip(gui)) return false;
        }
        return gui.field_146297_k.field_71439_g.field_71071_by.func_70445_o() == null;
    }
}
