/*
 * Hosts a FloatingWindowPanel in one of two ways. Over an IMuiScreen it becomes a native panel of
 * that GUI's ModularScreen. Over any other GuiContainer it lives in its own Overlay screen. create
 * caches native hosts per screen and id, so asking again for the same pair reuses the host and
 * calls reopen on its panel. release clears those cache entries. open then either pushes the
 * overlay onto OverlayStack or opens the panel through the handler. Overlay draws only when
 * drawInContainer is called, using the window matrix from FloatingWindowLayer.
 */
package com.evrerio.gtnl.client.floatingwindow;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.api.IPanelHandler;
import com.cleanroommc.modularui.overlay.OverlayStack;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.viewport.GuiContext;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.inventory.GuiContainer;

import org.lwjgl.opengl.GL11;

/**
 * Binds a {@link FloatingWindowPanel} to a window host.
 *
 * <p>
 * Windows opened over {@link IMuiScreen} are native ModularUI panels of that screen. Windows opened over other screens
 * use a separate overlay screen.
 */
@SideOnly(Side.CLIENT)
public class FloatingWindowHost<P extends FloatingWindowPanel> {

    /**
     * Screens are weak keys and hosts are weak values, so the cache keeps neither alive; a
     * collected host simply reads back as null.
     */
    private static final Map<ModularScreen, Map<String, WeakReference<FloatingWindowHost<?>>>> NATIVE_HOSTS = new WeakHashMap<>();

    private final P panel;

    private final ModularScreen screen;

    /**
     * Stays null for overlay hosts, and open branches on that.
     */
    private final IPanelHandler handler;

    private FloatingWindowHost(P panel, ModularScreen screen) {
        this.panel = panel;
        if (screen == null) {
            this.screen = new Overlay(panel);
            this.handler = null;
        } else {
            this.screen = screen;
            // The factory returns the same panel instance every time, with the screen's main panel
            // as parent.
            this.handler = IPanelHandler.simple(screen.getMainPanel(), (ui, player) -> panel, true);
        }
    }

    public static <P extends FloatingWindowPanel> FloatingWindowHost<P> create(GuiContainer gui, String id,
        Function<GuiContainer, P> create, Consumer<P> reopen) {
        if (gui instanceof IMuiScreen muiScreen) {
            ModularScreen screen = muiScreen.getScreen();
            Map<String, WeakReference<FloatingWindowHost<?>>> hosts = NATIVE_HOSTS
                .computeIfAbsent(screen, ignored -> new Object2ObjectOpenHashMap<>());
            WeakReference<FloatingWindowHost<?>> cached = hosts.get(id);
            @SuppressWarnings("unchecked")
            FloatingWindowHost<P> existing = cached == null ? null : (FloatingWindowHost<P>) cached.get();
            if (existing == null) {
                existing = new FloatingWindowHost<>(create.apply(gui), screen);
                hosts.put(id, new WeakReference<>(existing));
            } else {
                // reopen runs only on reuse, and create runs only when a new host is built.
                reopen.accept(existing.panel);
            }
            return existing;
        }
        // Non-ModularUI GUIs are never cached, so each call builds a new panel and overlay.
        return new FloatingWindowHost<>(create.apply(gui), null);
    }

    /** Drops the cached native host of the given panel, along with any already collected hosts. */
    static void release(FloatingWindowPanel panel) {
        // For each entry the predicate removes it when the host was collected, or when it holds
        // this panel after its cached panel is deleted; any other live host is kept.
        for (Map<String, WeakReference<FloatingWindowHost<?>>> hosts : NATIVE_HOSTS.values()) {
            hosts.values()
                .removeIf(ref -> {
                    FloatingWindowHost<?> host = ref.get();
                    if (host == null || host.panel != panel) {
                        return host == null;
                    }
                    // Only hosts built with a screen are stored, so handler is non-null here.
                    host.handler.deleteCachedPanel();
                    return true;
                });
        }
    }

    public P panel() {
        return panel;
    }

    public void open() {
        if (handler == null) {
            OverlayStack.open(screen);
            // Lays out the just-opened overlay with the inventory screen's field_146294_l and
            // field_146295_m.
            screen.onResize(panel.inventory().field_146294_l, panel.inventory().field_146295_m);
        } else if (!screen.isPanelOpen(panel)) {
            handler.openPanel();
        }
        // Runs on every path, even when the panel was already open.
        panel.resetInteraction();
    }

    public static class Overlay extends ModularScreen {

        private final FloatingWindowPanel panel;

        Overlay(FloatingWindowPanel panel) {
            super("sciencenotleisure", panel);
            this.panel = panel;
            constructOverlay(panel.inventory());
        }

        void drawInContainer(int mouseX, int mouseY) {
            // Inactive panels draw nothing.
            if (!panel.isActive()) return;
            // Where another window takes the mouse, this one is drawn as if the mouse were away from it.
            FloatingWindowPanel top = FloatingWindows.windowAt(panel.inventory(), mouseX, mouseY);
            boolean away = top != null && top != panel;
            // With mouse -1, -1 the overlay sees no hover, so a window covered at the cursor shows
            // no hover effects.
            getContext().updateState(away ? -1 : mouseX, away ? -1 : mouseY, GuiContext.getDefault().getPartialTicks());
            panel.prepareFrame();
            // Saved state is restored in finally even if drawing throws.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            GL11.glPushMatrix();
            try {
                FloatingWindowLayer.loadWindowMatrix(panel.inventory());
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glColor4f(1f, 1f, 1f, 1f);
                // Clearing depth before drawing keeps the host's depth values from hiding the
                // window; clearing after gives the next drawing a fresh depth buffer.
                GL11.glDepthMask(true);
                GL11.glClearDepth(1.0D);
                GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
                super.drawScreen();
                super.drawForeground();
                GL11.glDepthMask(true);
                GL11.glClearDepth(1.0D);
                GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
            } finally {
                GL11.glPopMatrix();
                GL11.glPopAttrib();
            }
        }

        /**
         * Left empty so the overlay stack's normal draw paints nothing; the real drawing goes
         * through the super calls in drawInContainer.
         */
        @Override
        public void drawScreen() {}

        @Override
        public void drawForeground() {}
    }
}
