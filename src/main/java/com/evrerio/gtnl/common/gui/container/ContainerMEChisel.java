/*
 * Builds the ME chisel's container: one pattern slot for each slot of the chisel's pattern
 * inventory, laid out in a single row, followed by the player inventory.
 */
package com.evrerio.gtnl.common.gui.container;

import appeng.container.AEBaseContainer;
import appeng.container.slot.SlotRestrictedInput;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;

import net.minecraft.entity.player.InventoryPlayer;

/**
 * The ME chisel's screen: its 9 pattern slots and the player inventory below its parallel setting.
 */
public class ContainerMEChisel extends AEBaseContainer {

    public ContainerMEChisel(InventoryPlayer ip, TileEntityMEChisel te) {
        super(ip, te);
        // The slot count comes from the pattern inventory itself, so x runs 8 + slot * 18; nine
        // slots reach x 152.
        for (int slot = 0; slot < te.getPatterns().func_70302_i_(); slot++) {
            // These slots accept only encoded patterns.
            this.func_75146_a(new SlotRestrictedInput(
                SlotRestrictedInput.PlacableItemType.ENCODED_PATTERN,
                te.getPatterns(),
                slot,
                8 + slot * 18,
                48,
                ip));
        }
        // The player inventory starts 84 pixels down, below the pattern row at y 48.
        this.bindPlayerInventory(ip, 0, 84);
    }
}
