/*
 * Lays out the dire pattern encoder's screen. It has a square recipe grid of ghost slots, an
 * output slot nothing can be put into, a pattern slot that takes any item, an encoded-pattern
 * slot, and the player inventory under the grid.
 */
package com.evrerio.gtnl.common.gui.container;

import appeng.container.AEBaseContainer;
import appeng.container.slot.SlotFakeCraftingMatrix;
import appeng.container.slot.SlotRestrictedInput;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDirePatternEncoder;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * The encoder's 9 by 9 recipe grid (slot index = column + row * 9, as the NEI overlay expects),
 * its output, the blank pattern input and the encoded pattern output, above the player inventory.
 */
public class ContainerDirePatternEncoder extends AEBaseContainer {

    private final TileEntityDirePatternEncoder encoder;

    public ContainerDirePatternEncoder(InventoryPlayer ip, TileEntityDirePatternEncoder te) {
        super(ip, te);
        this.encoder = te;
        int grid = TileEntityDirePatternEncoder.GRID;
        for (int row = 0; row < grid; row++) {
            for (int col = 0; col < grid; col++) {
                // With GRID 9, column 2 and row 1 give index 11, drawn at x 44, y 36, with 18
                // pixels per cell.
                this.func_75146_a(new SlotFakeCraftingMatrix(te.getCrafting(), col + row * grid, 8 + col * 18, 18 + row * 18));
            }
        }
        this.func_75146_a(new Slot(te.getOutput(), 0, 206, 90) {

            // Refuses every stack a player tries to place in this slot.
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }
        });
        this.func_75146_a(new Slot(te.getPatterns(), 0, 206, 18));
        // Slot 1 of the same pattern inventory accepts only encoded patterns.
        this.func_75146_a(new SlotRestrictedInput(
            SlotRestrictedInput.PlacableItemType.ENCODED_PATTERN,
            te.getPatterns(),
            1,
            206,
            162,
            ip));
        // Starts 14 pixels below the grid; with GRID 9 that is y = 18 + 162 + 14 = 194.
        this.bindPlayerInventory(ip, 29, 18 + grid * 18 + 14);
    }

    public TileEntityDirePatternEncoder getEncoder() {
        return this.encoder;
    }
}
