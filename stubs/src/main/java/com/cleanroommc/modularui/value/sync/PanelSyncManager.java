// Stand-in for ModularUI 2's PanelSyncManager: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.IPanelHandler;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularContainer;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.utils.item.IItemHandler;
import com.cleanroommc.modularui.utils.item.PlayerMainInvWrapper;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;
import com.cleanroommc.modularui.widgets.slot.SlotGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;
import java.util.function.BiFunction;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.network.PacketBuffer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PanelSyncManager {

    public static final String PLAYER_INVENTORY = "player_inventory";
    private static final Logger LOG = LogManager.getLogger("ModularUI");
    /** The sync manager of each player's open gui, on either side. */
    private static final Map<EntityPlayer, PanelSyncManager> OPEN = Collections.synchronizedMap(new WeakHashMap<>());

    private final boolean client;
    private final EntityPlayer player;
    private final Map<String, SyncHandler> syncHandlers = new LinkedHashMap<>();
    private final Map<String, SlotGroup> slotGroups = new LinkedHashMap<>();
    private final List<ModularSlot> slots = new ArrayList<>();
    private Container container;
    private ModularPanel mainPanel;

    public PanelSyncManager(boolean client, EntityPlayer player) {
        this.client = client;
        this.player = player;
    }

    public boolean isClient() {
        return client;
    }

    public EntityPlayer getPlayer() {
        return player;
    }

    /**
     * The gui opened in this container: packets for its window reach this manager's handlers. A ModularContainer gets
     * the player's inventory slots (bound plainly unless the gui bound them) and the slots of the main panel's widgets.
     */
    public void open(Container container) {
        this.container = container;
        if (container instanceof ModularContainer modular) {
            modular.construct(this);
            if (slots.isEmpty()) bindPlayerInventory(player, ModularSlot::new);
            slots.forEach(modular::registerSlot);
            if (mainPanel != null) registerSlots(mainPanel, modular);
        }
        OPEN.put(player, this);
    }

    private static void registerSlots(IWidget widget, ModularContainer container) {
        if (widget instanceof ItemSlot itemSlot && itemSlot.getSlot() != null) container.registerSlot(itemSlot.getSlot());
        if (widget instanceof Widget<?> parent) parent.getChildren().forEach(child -> registerSlots(child, container));
    }

    public void setMainPanel(ModularPanel panel) {
        this.mainPanel = panel;
        registerWidgetHandlers(panel, new int[1]);
    }

    /**
     * The sync handlers that widgets hold (a button's, a text field's or toggle's value), in tree order, so that both
     * sides know them by the same keys.
     */
    private void registerWidgetHandlers(IWidget widget, int[] count) {
        if (widget instanceof Widget<?> held && held.initialiseSyncHandler(this, "widget_" + count[0])) count[0]++;
        if (widget instanceof Widget<?> parent) parent.getChildren().forEach(child -> registerWidgetHandlers(child, count));
    }

    /** The bound player inventory slot at that index, or null. */
    public ModularSlot getPlayerSlot(int index) {
        return index >= 0 && index < slots.size() ? slots.get(index) : null;
    }

    public static PanelSyncManager of(EntityPlayer player) {
        return OPEN.get(player);
    }

    int windowId() {
        return container == null ? -1 : container.field_75152_c;
    }

    /** Hands bytes from the other side to the handler of that key, while that window is still the open one. */
    public void receive(int windowId, String key, int id, PacketBuffer buf) {
        SyncHandler handler = syncHandlers.get(key);
        if (handler == null || container == null || player.field_71070_bA != container || windowId != windowId()) return;
        try {
            if (client) handler.readOnClient(id, buf);
            else handler.readOnServer(id, buf);
        } catch (IOException e) {
            LOG.error("Sync handler {} could not read packet {}", key, id, e);
        }
    }

    /** Server, from its container's detectAndSendChanges: the values that changed go to the client. */
    public void detectAndSendChanges() {
        if (client) return;
        for (SyncHandler handler : new ArrayList<>(syncHandlers.values())) {
            if (handler instanceof ValueSyncHandler<?> value) value.detectAndSendChanges();
        }
    }

    public PanelSyncManager syncValue(String key, SyncHandler syncHandler) {
        syncHandler.init(key, this);
        syncHandlers.put(key, syncHandler);
        return this;
    }

    public SyncHandler getSyncHandler(String key) {
        return syncHandlers.get(key);
    }

    public <T extends SyncHandler> T findSyncHandler(String key, Class<T> type) {
        SyncHandler handler = syncHandlers.get(key);
        if (!type.isInstance(handler)) throw new NoSuchElementException("No " + type.getSimpleName() + " under " + key);
        return type.cast(handler);
    }

    /**
     * A pop-up panel built on both sides under that key: opening it on the client builds it there and on the server,
     * and its slots join the open container on each side, in the same order.
     */
    public IPanelHandler syncedPanel(String key, boolean subPanel, PanelBuilder builder) {
        PanelSyncManager manager = this;
        class PanelSyncHandler extends SyncHandler implements IPanelHandler {

            private ModularPanel panel;

            private void build() {
                if (panel != null) return;
                panel = builder.build(manager, this);
                if (container instanceof ModularContainer modular) registerSlots(panel, modular);
            }

            @Override
            public void openPanel() {
                ModularScreen screen = ModularScreen.getCurrent();
                if (screen == null || !client) return;
                build();
                screen.getPanelManager().openPanel(panel);
                syncToServer(0, buf -> {});
            }

            @Override
            public void readOnServer(int id, PacketBuffer buf) {
                build();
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
        }
        PanelSyncHandler handler = new PanelSyncHandler();
        syncValue(key, handler);
        return handler;
    }

    public PanelSyncManager registerSlotGroup(String name, int rowSize, int shiftClickPriority) {
        return registerSlotGroup(new SlotGroup(name, rowSize, shiftClickPriority, true));
    }

    public PanelSyncManager registerSlotGroup(SlotGroup slotGroup) {
        slotGroups.put(slotGroup.getName(), slotGroup);
        return this;
    }

    public PanelSyncManager bindPlayerInventory(EntityPlayer player,
        BiFunction<IItemHandler, Integer, ModularSlot> slotFactory) {
        registerSlotGroup(new SlotGroup(PLAYER_INVENTORY, 9, Integer.MAX_VALUE, true));
        IItemHandler inventory = new PlayerMainInvWrapper(player.field_71071_by);
        for (int i = 0; i < 36; i++) {
            ModularSlot slot = slotFactory.apply(inventory, i).slotGroup(PLAYER_INVENTORY);
            slots.add(slot);
        }
        return this;
    }

    @FunctionalInterface
    public interface PanelBuilder {

        ModularPanel build(PanelSyncManager syncManager, IPanelHandler syncHandler);
    }
}
