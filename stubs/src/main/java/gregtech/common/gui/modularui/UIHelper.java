// Stand-in for GregTech 5's UIHelper: only what this mod calls.
package gregtech.common.gui.modularui;

import java.util.ArrayList;
import java.util.List;

import com.gtnewhorizons.modularui.api.drawable.IDrawable;
import com.gtnewhorizons.modularui.api.math.Pos2d;

import gregtech.api.enums.TieredVariant;
import gregtech.api.recipe.BasicUIProperties;

public class UIHelper {

    public static List<Pos2d> getGridPositions(int count, int x, int y, int columns) {
        List<Pos2d> positions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            positions.add(new Pos2d(x + i % columns * 18, y + i / columns * 18));
        }
        return positions;
    }

    public static void forEachSlots(ForEachSlot forEachItemInputSlot, ForEachSlot forEachItemOutputSlot,
        ForEachSlot forSpecialSlot, ForEachSlot forEachFluidInputSlot, ForEachSlot forEachFluidOutputSlot,
        IDrawable itemSlotBackground, IDrawable fluidSlotBackground, BasicUIProperties uiProperties, int itemInputCount,
        int itemOutputCount, int fluidInputCount, int fluidOutputCount, TieredVariant variant, Pos2d windowOffset) {
        IDrawable[] itemBackground = { itemSlotBackground };
        IDrawable[] fluidBackground = { fluidSlotBackground };
        // Slot positions come from fixed three-column grids here, and the special slot sits at a
        // fixed point, so uiProperties and variant are ignored; GregTech takes each group's
        // positions from uiProperties.
        List<Pos2d> itemInputs = getGridPositions(itemInputCount, 16, 8, 3);
        for (int i = 0; i < itemInputs.size(); i++) {
            forEachItemInputSlot.accept(i, itemBackground, itemInputs.get(i).add(windowOffset));
        }
        List<Pos2d> itemOutputs = getGridPositions(itemOutputCount, 106, 8, 3);
        for (int i = 0; i < itemOutputs.size(); i++) {
            forEachItemOutputSlot.accept(i, itemBackground, itemOutputs.get(i).add(windowOffset));
        }
        forSpecialSlot.accept(0, itemBackground, new Pos2d(124, 62).add(windowOffset));
        List<Pos2d> fluidInputs = getGridPositions(fluidInputCount, 16, 63, 3);
        for (int i = 0; i < fluidInputs.size(); i++) {
            forEachFluidInputSlot.accept(i, fluidBackground, fluidInputs.get(i).add(windowOffset));
        }
        List<Pos2d> fluidOutputs = getGridPositions(fluidOutputCount, 106, 63, 3);
        for (int i = 0; i < fluidOutputs.size(); i++) {
            forEachFluidOutputSlot.accept(i, fluidBackground, fluidOutputs.get(i).add(windowOffset));
        }
    }

    @FunctionalInterface
    public interface ForEachSlot {

        void accept(int index, IDrawable[] backgrounds, Pos2d pos);
    }
}
