/*
 * Holds the provider functions that map a screen to its floating window, and builds a screen's
 * window list on demand from them. The first registration installs one shared NEI handler.
 * windows() calls the providers in registration order and keeps only valid results that belong to
 * that exact screen, so that order decides which window windowAt gives the mouse. Two event
 * handlers wrap every screen draw with FloatingWindowLayer's begin and end of frame.
 */
package com.evrerio.gtnl.client.floatingwindow;

import codechicken.nei.api.API;
import codechicken.nei.guihook.GuiContainerManager;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.client.event.GuiScreenEvent;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class FloatingWindows {

    /**
     * Order of registration is the order of windows() and so the hover priority in windowAt.
     */
    private static final List<Function<GuiScreen, ? extends FloatingWindowPanel>> PROVIDERS = new ObjectArrayList<>();
    private static boolean initialized;

    public static void register(Function<GuiScreen, ? extends FloatingWindowPanel> provider) {
        init();
        PROVIDERS.add(provider);
    }

    private static void init() {
        // Keeps the NEI handler from being registered more than once.
        if (initialized) return;
        initialized = true;

        FloatingWindowNEIHandler nei = new FloatingWindowNEIHandler();
        API.registerNEIGuiHandler(nei);
        // Placed ahead of the other NEI object handlers.
        GuiContainerManager.objectHandlers.addFirst(nei);
        GuiContainerManager.addDrawHandler(nei);
        GuiContainerManager.addTooltipHandler(nei);
    }

    public static List<FloatingWindowPanel> windows(GuiScreen gui) {
        // A null screen or no providers gives a shared immutable empty list, as does a screen for
        // which no provider returns a window.
        if (gui == null || PROVIDERS.isEmpty()) return Collections.emptyList();
        List<FloatingWindowPanel> windows = null;
        for (Function<GuiScreen, ? extends FloatingWindowPanel> provider : PROVIDERS) {
            FloatingWindowPanel window = provider.apply(gui);
            // A window a provider returns for another container is dropped.
            if (window != null && window.isValid() && window.inventory() == gui) {
                // Allocated only when the first window is found, sized to the provider count.
                if (windows == null) windows = new ObjectArrayList<>(PROVIDERS.size());
                windows.add(window);
            }
        }
        return windows == null ? Collections.emptyList() : windows;
    }

    public static boolean hasWindows(GuiScreen gui) {
        return !windows(gui).isEmpty();
    }

    public static FloatingWindowPanel windowAt(GuiScreen gui, int mouseX, int mouseY) {
        for (FloatingWindowPanel window : windows(gui)) {
            // The first window in provider order that reports the mouse over it wins; null when
            // none does.
            if (window.isMouseOver(mouseX, mouseY)) return window;
        }
        return null;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void prepareFrame(GuiScreenEvent.DrawScreenEvent.Pre event) {
        // HIGHEST priority runs this ahead of lower-priority draw subscribers; each listed window
        // gets prepareFrame after the layer's frame begins.
        FloatingWindowLayer.beginFrame(event.gui);
        for (FloatingWindowPanel window : windows(event.gui)) window.prepareFrame();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void finishFrame(GuiScreenEvent.DrawScreenEvent.Post event) {
        // Closes the layer's frame once the screen has drawn.
        FloatingWindowLayer.endFrame(event.gui);
    }
}
