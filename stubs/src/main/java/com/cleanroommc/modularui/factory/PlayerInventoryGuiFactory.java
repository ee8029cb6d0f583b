// Stand-in for ModularUI 2's PlayerInventoryGuiFactory: only what this mod calls.
package com.cleanroommc.modularui.factory;

import com.cleanroommc.modularui.api.IGuiHolder;
import com.cleanroommc.modularui.factory.inventory.InventoryTypes;
import com.cleanroommc.modularui.network.NetworkHandler;
import com.cleanroommc.modularui.network.packets.OpenGuiPacket;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

public class PlayerInventoryGuiFactory {

    public static final PlayerInventoryGuiFactory INSTANCE = new PlayerInventoryGuiFactory();

    public void openFromMainHand(EntityPlayer player) {
        openFromPlayerInventory(player, player.field_71071_by.field_70461_c);
    }

    public void openFromBaubles(EntityPlayer player, int index) {
        open(player, InventoryTypes.BAUBLES, index);
    }

    public void openFromPlayerInventory(EntityPlayer player, int index) {
        open(player, InventoryTypes.PLAYER, index);
    }

    /** Server: opens the container under a new window id and tells the client to open the same gui. */
    public void open(EntityPlayer player, InventoryTypes type, int index) {
        PlayerInventoryGuiData data = new PlayerInventoryGuiData(player, type, index);
        PanelSyncManager syncManager = new PanelSyncManager(data.isClient(), player);
        UISettings settings = new UISettings();
        build(data, syncManager, settings);
        Container container = settings.createContainer();
        if (container == null) return;
        if (player instanceof EntityPlayerMP opener) {
            if (opener.field_71070_bA != opener.field_71069_bz) opener.func_71128_l();
            opener.func_71117_bO();
            container.field_75152_c = opener.field_71139_cq;
            NetworkHandler.sendToPlayer(new OpenGuiPacket(container.field_75152_c, type, index), opener);
        }
        player.field_71070_bA = container;
        syncManager.open(container);
    }

    /** Client: builds the same gui under the server's window id and shows its screen. */
    @SuppressWarnings("unchecked")
    public void openClient(EntityPlayer player, InventoryTypes type, int windowId, int index) {
        PlayerInventoryGuiData data = new PlayerInventoryGuiData(player, type, index);
        // The client's copy of the slot may not hold the item (yet): then nothing opens here.
        if (player == null || !(data.getUsedItemStack() != null
            && data.getUsedItemStack().func_77973_b() instanceof IGuiHolder<?>)) return;
        PanelSyncManager syncManager = new PanelSyncManager(true, player);
        UISettings settings = new UISettings();
        ModularPanel panel = build(data, syncManager, settings);
        Container container = settings.createContainer();
        if (container != null) {
            container.field_75152_c = windowId;
            player.field_71070_bA = container;
            syncManager.open(container);
        }
        ClientGUI.open(((IGuiHolder<PlayerInventoryGuiData>) data.getUsedItemStack().func_77973_b()).createScreen(data, panel));
    }

    @SuppressWarnings("unchecked")
    private static ModularPanel build(PlayerInventoryGuiData data, PanelSyncManager syncManager, UISettings settings) {
        ItemStack stack = data.getUsedItemStack();
        if (stack == null || !(stack.func_77973_b() instanceof IGuiHolder<?> holder)) {
            throw new IllegalArgumentException(
                "Item in " + data.getInventoryType() + " slot " + data.getSlotIndex() + " is not a gui holder");
        }
        ModularPanel panel = ((IGuiHolder<PlayerInventoryGuiData>) holder).buildUI(data, syncManager, settings);
        panel.setSyncManager(syncManager);
        return panel;
    }
}
