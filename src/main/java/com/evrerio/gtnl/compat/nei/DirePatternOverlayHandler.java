/*
 * Lets NEI fill the dire pattern encoder from a recipe it shows. Each ingredient's on-screen
 * position is mapped to a 9-wide grid index and matched with the encoder's fake crafting slot. The
 * stack is written to NBT under that slot number. The whole map is sent to the server in one
 * packet.
 */
package com.evrerio.gtnl.compat.nei;

import appeng.container.slot.SlotFakeCraftingMatrix;

import codechicken.nei.PositionedStack;
import codechicken.nei.api.IOverlayHandler;
import codechicken.nei.recipe.IRecipeHandler;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.gui.GuiDirePatternEncoder;
import com.evrerio.gtnl.common.packet.DirePatternHandler;

import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;
import net.minecraft.nbt.NBTTagCompound;

public class DirePatternOverlayHandler implements IOverlayHandler {

    @Override
    public void overlayRecipe(GuiContainer firstGui, IRecipeHandler recipe, int recipeIndex, boolean maxTransfer) {
        // Any other screen is ignored, so only the encoder ever sends this packet.
        if (!(firstGui instanceof GuiDirePatternEncoder)) return;
        GuiDirePatternEncoder g = (GuiDirePatternEncoder) firstGui;

        NBTTagCompound p = getInputInv(firstGui, recipe.getIngredientStacks(recipeIndex));
        ScienceNotLeisure.network.sendToServer(new DirePatternHandler((byte) 2, p));
    }

    public NBTTagCompound getInputInv(GuiContainer gui, List<PositionedStack> ingredientStacks) {
        NBTTagCompound recipe = new NBTTagCompound();
        for (PositionedStack stack : ingredientStacks) {
            if (stack == null || stack.item == null) continue;
            // Positions sit on an 18-pixel grid with a 3-pixel margin, so relx 21 and rely 39 give
            // column 1 and row 2, which is slot index 1 + 2 * 9 = 19.
            int col = (stack.relx - 3) / 18;
            int row = (stack.rely - 3) / 18;
            // Scans the open container for the fake crafting slot whose index matches. An
            // ingredient with no such slot is left out of the map.
            for (Slot slot : gui.field_147002_h.field_75151_b) {
                if ((slot instanceof SlotFakeCraftingMatrix) && slot.getSlotIndex() == col + row * 9) {
                    NBTTagCompound n = new NBTTagCompound();
                    stack.item.func_77955_b(n);
                    // Keys are slot indexes as strings, so two ingredients at the same position
                    // keep only the last one.
                    recipe.func_74782_a(Integer.toString(slot.getSlotIndex()), n);
                    break;
                }
            }
        }
        return recipe;
    }
}
