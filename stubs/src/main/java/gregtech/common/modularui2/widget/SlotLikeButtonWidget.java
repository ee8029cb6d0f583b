// Stand-in for GregTech 5's SlotLikeButtonWidget: only what this mod calls.
package gregtech.common.modularui2.widget;

import java.util.function.Supplier;

import net.minecraft.item.ItemStack;

import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.widgets.ButtonWidget;

public class SlotLikeButtonWidget extends ButtonWidget<SlotLikeButtonWidget> {

    private final Supplier<ItemStack> itemSupplier;

    public SlotLikeButtonWidget(Supplier<ItemStack> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    /** Its stack is drawn in it as in a slot. */
    @Override
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        super.draw(context, widgetTheme);
        GuiDraw.drawItem(itemSupplier.get(), 1, 1, 16, 16, 0);
    }
}
