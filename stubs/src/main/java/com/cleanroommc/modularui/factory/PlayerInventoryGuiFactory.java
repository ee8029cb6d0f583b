// Stand-in for ModularUI 2's PlayerInventoryGuiFactory: only what this mod calls.
package com.cleanroommc.modularui.factory;

import com.cleanroommc.modularui.api.IGuiHolder;
import com.cleanroommc.modularui.factory.inventory.InventoryTypes;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import net.minecraft.entity.player.EntityPlayer;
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

    @SuppressWarnings("unchecked")
    public void open(EntityPlayer player, InventoryTypes type, int index) {
        PlayerInventoryGuiData data = new PlayerInventoryGuiData(player, type, index);
        ItemStack stack = data.getUsedItemStack();
        if (stack == null || !(stack.func_77973_b() instanceof IGuiHolder<?> holder)) {
            throw new IllegalArgumentException("Item in " + type + " slot " + index + " is not a gui holder");
        }
        PanelSyncManager syncManager = new PanelSyncManager(data.isClient(), player);
        UISettings settings = new UISettings();
        ModularPanel panel = ((IGuiHolder<PlayerInventoryGuiData>) holder).buildUI(data, syncManager, settings);
        panel.setSyncManager(syncManager);
        Container container = settings.createContainer();
        if (container != null) player.field_71070_bA = container;
    }

    @SuppressWarnings("unchecked")
    public void openFromPlayerInventory(EntityPlayer player, int index) {
        PlayerInventoryGuiData data = new PlayerInventoryGuiData(player, InventoryTypes.PLAYER, index);
        ItemStack stack = data.getUsedItemStack();
        if (stack == null || !(stack.func_77973_b() instanceof IGuiHolder<?> holder)) {
            throw new IllegalArgumentException("Item in slot " + index + " is not a gui holder");
        }
        PanelSyncManager syncManager = new PanelSyncManager(data.isClient(), player);
        UISettings settings = new UISettings();
        ModularPanel panel = ((IGuiHolder<PlayerInventoryGuiData>) holder).buildUI(data, syncManager, settings);
        panel.setSyncManager(syncManager);
        Container container = settings.createContainer();
        if (container != null) player.field_71070_bA = container;
    }
}
