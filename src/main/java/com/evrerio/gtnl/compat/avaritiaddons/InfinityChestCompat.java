/*
 * Sends a slot click in an Avaritiaddons infinity chest window to the server through that mod's
 * own network packet.
 */
package com.evrerio.gtnl.compat.avaritiaddons;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

import wanion.avaritiaddons.Avaritiaddons;
import wanion.avaritiaddons.network.InfinityChestClick;

public class InfinityChestCompat {

    public static void sendSlotClick(GuiContainer window, int slotIndex, int button, int modifiers) {
        // The transaction ID is taken before the click is applied to the player's open container.
        // The resulting stack then goes into the packet with the window ID, slot, button and
        // modifiers.
        short nextTransactionID = window.field_146297_k.field_71439_g.field_71070_bA
            .getNextTransactionID(window.field_146297_k.field_71439_g.field_71071_by);
        ItemStack itemStack = window.field_146297_k.field_71439_g.field_71070_bA
            .slotClick(slotIndex, button, modifiers, window.field_146297_k.field_71439_g);
        Avaritiaddons.networkWrapper.sendToServer(
            new InfinityChestClick(
                window.field_147002_h.field_75152_c,
                slotIndex,
                button,
                modifiers,
                itemStack,
                nextTransactionID));
    }
}
