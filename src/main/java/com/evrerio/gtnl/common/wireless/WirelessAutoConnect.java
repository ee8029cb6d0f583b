package com.evrerio.gtnl.common.wireless;

import appeng.api.exceptions.FailedConnection;
import appeng.api.parts.IPart;

import com.cleanroommc.modularui.factory.GuiFactories;
import com.gtnllib.utils.HotbarMessages;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** Automatic linking of placed parts through a carried card, and opening the card screen. */
public class WirelessAutoConnect {

    private static final String LANG = "item.gtnl.wireless_frequency_card.";

    /** Sends to chat. */
    public static void notice(EntityPlayer player, String key) {
        player.func_145747_a(new ChatComponentTranslation(LANG + key));
    }

    /** Sends to the hotbar. */
    public static void hint(EntityPlayer player, String key) {
        HotbarMessages.send(player, new ChatComponentTranslation(LANG + key));
    }

    /** A card with automatic use needs an identity so it can be followed between slots. */
    public static void toggleAutomatic(EntityPlayer player, ItemStack card) {
        boolean automatic = !WirelessCardBinding.automatic(card.func_77978_p());
        WirelessCardBinding.setAutomatic(card, automatic);
        WirelessCardBinding.identify(card);
        WirelessCardInventory.sync(player, card);
        hint(player, automatic ? "auto_on" : "auto_off");
    }

    /** Opens the screen of the card the player means: the held one, or the only one carried. */
    public static void openGui(EntityPlayerMP player) {
        WirelessCardSelection.Selection<ItemStack> selection = WirelessCardInventory.select(player, false);
        if (selection.value() == null) {
            hint(player, selection.ambiguous() ? "ambiguous" : "no_card");
            return;
        }
        openGui(player, selection.value());
    }

    /** Opens the screen of this card from the slot it sits in; a card not carried opens nothing. */
    public static void openGui(EntityPlayerMP player, ItemStack card) {
        int location = WirelessCardInventory.location(player, card);
        if (location == Integer.MIN_VALUE) return;
        if (location == 0) GuiFactories.playerInventory()
            .openFromMainHand(player);
        else if (location > 0) GuiFactories.playerInventory()
            .openFromPlayerInventory(player, location - 1);
        else GuiFactories.playerInventory()
            .openFromBaubles(player, -location - 1);
    }

    /** Links a part just placed by a player to the frequency of the carried automatic card. */
    public static void placedPart(EntityPlayer player, TileEntity tile, ForgeDirection side, IPart part) {
        World world = tile == null ? null : tile.func_145831_w();
        if (part == null || world == null || world.field_72995_K || part.getGridNode() == null) return;
        ItemStack card = WirelessCardInventory.select(player, true)
            .value();
        WirelessCardBinding binding = card == null ? null : WirelessCardBinding.read(card.func_77978_p());
        if (binding == null) return;
        WirelessChannelManager.Address target = new WirelessChannelManager.Address(
            world.field_73011_w.field_76574_g,
            tile.field_145851_c,
            tile.field_145848_d,
            tile.field_145849_e,
            side);
        try {
            switch (WirelessOperations.ensureConnected(player, binding, target, () -> true)) {
                case CONNECTED -> hint(player, "cluster_connected");
                case DENIED -> notice(player, "denied");
                default -> {}
            }
        } catch (IllegalArgumentException | IllegalStateException | FailedConnection failure) {
            player.func_145747_a(new ChatComponentTranslation(LANG + "failed", failure.getMessage()));
        }
    }
}
