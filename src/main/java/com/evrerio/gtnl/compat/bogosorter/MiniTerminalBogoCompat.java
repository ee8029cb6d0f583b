/*
 * Connects the mini terminal overlay to Inventory Bogo Sorter input handling on the client. The
 * outer class's public methods check that the sorter mod is loaded before calling into the nested
 * Native class, which holds the calls into sorter classes. Native's event handlers are registered
 * only under that same condition: they refresh key states on pre-phase mouse and keyboard input,
 * and they cancel keybind-triggered sorts while the mouse is over the panel. Sorter move actions
 * first try extractFromMini; if the cursor is not over the panel, the player's inventory is
 * deposited through a request packet in ONE, MATCHING or REGION mode.
 */
package com.evrerio.gtnl.compat.bogosorter;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.slots.VirtualMEPinSlot;
import appeng.client.gui.slots.VirtualMESlot;
import appeng.integration.modules.NEI;

import codechicken.lib.gui.GuiDraw;
import codechicken.nei.SearchField;
import codechicken.nei.guihook.GuiContainerManager;

import com.cleanroommc.bogosorter.ClientEventHandler;
import com.cleanroommc.bogosorter.api.BeforeSortEvent;
import com.cleanroommc.bogosorter.client.keybinds.KeyBind;
import com.cleanroommc.bogosorter.client.keybinds.control.BSKeybinds;
import com.cleanroommc.bogosorter.common.config.ae2.TooltipFeatureConfig;
import com.cleanroommc.bogosorter.compat.ae2.Ae2TerminalGuiDetector;
import com.cleanroommc.modularui.api.event.KeyboardInputEvent;
import com.cleanroommc.modularui.api.event.MouseInputEvent;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.mod.ModList;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalInventoryPanel;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalNEIAdapter;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalStackTypes;
import com.evrerio.gtnl.common.packet.MiniTerminalRequestPacket;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;

import java.awt.Point;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;

public class MiniTerminalBogoCompat {

    /** 是否可搜索的终端界面。 */
    public static boolean isTerminalScreen(GuiContainer gui) {
        return ModList.InventoryBogoSorter.isModLoaded() && Native.isTerminalScreen(gui);
    }

    /**
     * Returns the overlay only when it is attached to gui, gui is the screen now displayed, and
     * the panel layout is expanded; otherwise it returns null, so search and container-priority
     * checks fall through.
     */
    private static MiniTerminalInventoryPanel searchTarget(GuiContainer gui) {
        MiniTerminalInventoryPanel overlay = MiniTerminalClient.overlay(gui);
        return overlay != null && Minecraft.func_71410_x().field_71462_r == gui && overlay.layout()
            .expanded() ? overlay : null;
    }

    /** Mini 可见时拦截原生搜索键，只改写自身搜索框文本。 */
    public static boolean handleSearchKey(GuiContainer gui) {
        // The loaded check comes first, so Native is reached only when the sorter mod is present.
        if (!ModList.InventoryBogoSorter.isModLoaded()) return false;
        MiniTerminalInventoryPanel overlay = searchTarget(gui);
        return overlay != null && Native.handleSearchKey(gui, overlay);
    }

    /** Bogo 输入先尝试让 Mini 终端接管，避免落到背包逻辑。 */
    public static boolean handleMiniInput(GuiContainer gui, boolean fromMouse) {
        // A true from shouldPrioritizeContainerInteraction makes this return false, leaving the
        // input to the native container instead of Native.handleInput.
        return ModList.InventoryBogoSorter.isModLoaded() && !shouldPrioritizeContainerInteraction(gui)
            && Native.handleInput(gui, fromMouse);
    }

    /** 容器携带物/藏品拖动优先交给原生容器处理。 */
    public static boolean shouldPrioritizeContainerInteraction(GuiContainer gui) {
        MiniTerminalInventoryPanel overlay = searchTarget(gui);
        Minecraft mc = Minecraft.func_71410_x();
        if (overlay == null || mc.field_71439_g == null) return false;
        ItemStack held = mc.field_71439_g.field_71071_by.func_70445_o();
        // The decision combines a static AEBaseGui key-state query, whether the held stack has a
        // container type, and whether space is held; the hovered slot matters only when this says
        // yes.
        if (!MiniTerminalInventoryPanel.Input.preferContainerInteraction(
            AEBaseGui.func_146271_m(),
            MiniTerminalStackTypes.containerType(held) != null,
            Keyboard.isKeyDown(Keyboard.KEY_SPACE)
        )) {
            return false;
        }
        Point mouse = GuiDraw.getMousePosition();
        // Even when container interaction is preferred, it takes priority only while the cursor is
        // over one of the panel's slots.
        return overlay.hoveredSlot(mouse.x, mouse.y) != null;
    }

    /** 仅当面板属于当前界面且窗口尺寸有效时，判断鼠标是否位于 Mini 面板上。 */
    public static boolean isOverMini(GuiScreen gui) {
        MiniTerminalInventoryPanel overlay = MiniTerminalClient.overlay(gui);
        Minecraft mc = Minecraft.func_71410_x();
        // Zero or negative window dimensions count as not over the panel, as does an overlay that
        // belongs to a screen other than the current one.
        if (overlay == null || mc.field_71462_r != gui || mc.field_71443_c <= 0 || mc.field_71440_d <= 0) return false;
        Point mouse = GuiDraw.getMousePosition();
        return overlay.isMouseOver(mouse.x, mouse.y);
    }

    /** 单件 Bogo 动作优先从 Mini 提取，未悬停 Mini 时才存入背包物品。 */
    public static boolean moveSingleItem(GuiContainer gui, boolean emptyOnly) {
        // A true from extractFromMini means the cursor was over the panel and the action is
        // consumed; the deposit runs only otherwise.
        if (extractFromMini(gui, emptyOnly, true)) return true;
        return MiniTerminalClient.sendBogoInventory(gui.field_147006_u, MiniTerminalRequestPacket.DepositMode.ONE);
    }

    /** 批量 Bogo 动作：悬停 Mini 时提取，否则把背包项目存入 Mini 网络。 */
    public static boolean moveAllItems(GuiContainer gui, boolean sameItemOnly) {
        // Passes emptyOnly and single as false to the extract request; off the panel, sameItemOnly
        // selects MATCHING instead of REGION.
        if (extractFromMini(gui, false, false)) return true;
        return MiniTerminalClient.sendBogoInventory(
            gui.field_147006_u,
            sameItemOnly ? MiniTerminalRequestPacket.DepositMode.MATCHING : MiniTerminalRequestPacket.DepositMode.REGION
        );
    }

    private static boolean extractFromMini(GuiContainer gui, boolean emptyOnly, boolean single) {
        if (!isOverMini(gui)) return false;
        Point mouse = GuiDraw.getMousePosition();
        VirtualMESlot slot = MiniTerminalClient.overlay()
            .hoveredSlot(mouse.x, mouse.y);
        IAEStack<?> stack = slot == null ? null : slot.getAEStack();
        if (stack instanceof IAEItemStack) {
            // Pin slots send their slot index with the request and other slots send -1; non-item
            // AE stacks are not extracted but still consume the action below.
            int nativePin = slot instanceof VirtualMEPinSlot ? slot.getSlotIndex() : -1;
            MiniTerminalClient.sendBogoExtract(stack, nativePin, emptyOnly, single);
        }
        // 悬停在 Mini 上时总是消费事件，即使没有可提取的物品。
        return true;
    }

    /**
     * 仅在 Inventory Bogo Sorter 加载时注册的事件处理器，集中放置对 Bogo 类的引用。
     */
    @EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
    public static class Native {

        /**
         * Registration condition for Native's event handlers, so they are subscribed only when the
         * sorter mod is loaded.
         */
        @EventBusSubscriber.Condition
        public static boolean bogoSorterLoaded() {
            return ModList.InventoryBogoSorter.isModLoaded();
        }

        private static boolean isTerminalScreen(GuiContainer gui) {
            // A screen counts as a terminal when the sorter's detector resolves a search target
            // for it.
            return Ae2TerminalGuiDetector.resolveSearchTarget(gui) != null;
        }

        private static boolean handleSearchKey(GuiContainer gui, MiniTerminalInventoryPanel overlay) {
            // Returns false on key release, when hover search is disabled, when the key is not the
            // configured terminal search key, or when the panel's own search field or the NEI
            // search field has focus, so typing into those fields goes on normally.
            if (!TooltipFeatureConfig.isTerminalHoverSearchEnabled() || !Keyboard.getEventKeyState() || Keyboard
                .getEventKey() != BSKeybinds.ae2TerminalSearchKey.func_151463_i()
                || overlay.nativeSearchField()
                    .isFocused()
                || NEI.searchField != null && NEI.searchField.existsSearchField()
                    && NEI.searchField.focused()) {
                return false;
            }
            Point mouse = GuiDraw.getMousePosition();
            ItemStack hovered;
            // Over the panel, an empty slot or a gap still returns true and swallows the key; off
            // the panel, the stack under the mouse in the container is used.
            if (overlay.isMouseOver(mouse.x, mouse.y)) {
                VirtualMESlot slot = overlay.hoveredSlot(mouse.x, mouse.y);
                if (slot == null || slot.getAEStack() == null) return true;
                hovered = slot.getAEStack()
                    .getItemStackForNEI();
            } else {
                hovered = GuiContainerManager.getStackMouseOver(gui);
            }
            // No hovered stack or a blank display name returns false, so the key passes on to
            // other handlers.
            if (hovered == null) return false;
            String displayName = hovered.func_82833_r();
            if (displayName == null || displayName.trim()
                .isEmpty()) return false;
            // The name is escaped for NEI search syntax before it replaces the panel's search
            // text.
            overlay.applySearch(SearchField.getEscapedSearchText(displayName));
            return true;
        }

        private static boolean handleInput(GuiContainer gui, boolean fromMouse) {
            // The hovered slot and key states are refreshed before the sorter's handler runs, so
            // its keybinds see the current state.
            MiniTerminalNEIAdapter.refreshHoveredSlot(gui);
            KeyBind.checkKeys(ClientEventHandler.getTicks());
            boolean handled = ClientEventHandler.handleInput(gui, fromMouse);
            // Also returns true when any of the six move or throw keybinds is pressed, so those
            // keys do not fall through to inventory logic even if the sorter handler returned
            // false.
            return handled || pressed(BSKeybinds.MOVE_ALL) || pressed(BSKeybinds.MOVE_ALL_SAME)
                || pressed(BSKeybinds.MOVE_SINGLE)
                || pressed(BSKeybinds.MOVE_SINGLE_EMPTY)
                || pressed(BSKeybinds.THROW_ALL)
                || pressed(BSKeybinds.THROW_ALL_SAME);
        }

        private static boolean pressed(BSKeybinds.KeybindDefinition definition) {
            KeyBind key = BSKeybinds.getActiveKeyBind(definition);
            // A definition with no active binding counts as not pressed.
            return key != null && key.isPressed();
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void mouseInput(MouseInputEvent.Pre event) {
            // HIGHEST priority refreshes key state before other pre-phase input handlers run.
            updateKeys(event.gui);
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void keyboardInput(KeyboardInputEvent.Pre event) {
            updateKeys(event.gui);
        }

        private static void updateKeys(GuiScreen gui) {
            MiniTerminalInventoryPanel overlay = MiniTerminalClient.overlay(gui);
            // Screens without an attached overlay are left untouched.
            if (overlay != null) {
                MiniTerminalNEIAdapter.refreshHoveredSlot(overlay.inventory());
                KeyBind.checkKeys(ClientEventHandler.getTicks());
            }
        }

        @SubscribeEvent
        public static void beforeSort(BeforeSortEvent event) {
            Minecraft mc = Minecraft.func_71410_x();
            // Only keybind-triggered sorts are cancelled, and only while the mouse is over the
            // panel; other sorts proceed.
            if (event.isFromKeybind() && isOverMini(mc.field_71462_r)) event.setCanceled(true);
        }
    }
}
