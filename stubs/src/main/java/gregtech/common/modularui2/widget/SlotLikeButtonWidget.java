// Stand-in for GregTech 5's SlotLikeButtonWidget: only what this mod calls.
package gregtech.common.modularui2.widget;

import java.util.function.Supplier;

import net.minecraft.item.ItemStack;

import com.cleanroommc.modularui.widgets.ButtonWidget;

public class SlotLikeButtonWidget extends ButtonWidget<SlotLikeButtonWidget> {

    private final Supplier<ItemStack> itemSupplier;

    public SlotLikeButtonWidget(Supplier<ItemStack> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }
}
