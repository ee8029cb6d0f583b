package com.evrerio.gtnl.compat.tinkersconstruct;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.celestweave.CelestweaveBackpack;
import com.evrerio.gtnl.common.packet.CelestweaveKeyPacket;

import cpw.mods.fml.common.Optional;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.enums.Mods;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

import tconstruct.client.tabs.AbstractTab;
import tconstruct.client.tabs.TabRegistry;

/**
 * Inventory-screen tab handling for the Celestweave Backpack, talking to
 * {@code tconstruct.client.tabs.*} only while Tinkers Construct is present.
 * <p>
 * {@link #register()} and {@link #add(int, int, List)} check that Tinkers
 * Construct is loaded before calling the {@code @Optional.Method} helpers that
 * reference {@code TabRegistry}.
 * </p>
 */
@SuppressWarnings("unused")
@SideOnly(Side.CLIENT)
public class CelestweaveBackpackTabs {

    /** Inventory-tab icon while no worn backpack is found. */
    private static final ItemStack FALLBACK = new ItemStack(Blocks.field_150486_ae);

    /** Registers the tab with TConstruct's {@code TabRegistry}; no-op without Tinkers Construct. */
    public static void register() {
        // The @Optional helpers are stripped without TConstruct, so calling them must wait for
        // this check.
        if (Mods.TinkerConstruct.isModLoaded()) registerTab();
    }

    /** Adds the tabs to the given button list; no-op without Tinkers Construct. */
    public static void add(int guiLeft, int guiTop, List<?> buttons) {
        if (Mods.TinkerConstruct.isModLoaded()) addTabs(guiLeft, guiTop, buttons);
    }

    @Optional.Method(modid = "TConstruct")
    private static void registerTab() {
        TabRegistry.registerTab(new Tab());
    }

    @Optional.Method(modid = "TConstruct")
    private static void addTabs(int guiLeft, int guiTop, List<?> buttons) {
        // Tab positions are updated for this GUI before the tabs are put into the button list.
        TabRegistry.updateTabValues(guiLeft, guiTop, Tab.class);
        TabRegistry.addTabsToList(buttons);
    }

    /**
     * Inventory-screen tab that opens the Celestweave Backpack the player is
     * wearing, shown only while a backpack is equipped (via
     * {@link #shouldAddToList}).
     */
    public static class Tab extends AbstractTab {

        @SuppressWarnings("deprecation")
        public Tab() {
            // The id and position are placeholders that updateTabValues replaces. FALLBACK is only
            // the initial icon.
            super(0, 0, 0, FALLBACK);
        }

        @Override
        public void func_146112_a(Minecraft mc, int x, int y) {
            // The client player can be null, for example outside a world, and then the fallback
            // icon is drawn.
            ItemStack worn = mc.field_71439_g != null ? CelestweaveBackpack.wornBackpack(mc.field_71439_g) : null;
            drawButton(mc, worn != null ? worn : FALLBACK, true);
        }

        /** Opens the backpack UI via the same packet the keybind sends. */
        @Override
        public void onTabClicked() {
            // The client only sends the request, and the backpack is opened on the server side.
            ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(1));
        }

        /** Only shown while the player is actually wearing a backpack. */
        @Override
        public boolean shouldAddToList() {
            EntityClientPlayerMP player = Minecraft.func_71410_x().field_71439_g;
            // With no player, or no worn backpack, the tab is left out of the list entirely.
            return player != null && CelestweaveBackpack.wornBackpack(player) != null;
        }
    }

}
