// Stand-in for GregTech 5's BasicUIProperties: only what this mod calls.
package gregtech.api.recipe;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

import com.gtnewhorizons.modularui.api.drawable.IDrawable;
import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.math.Size;

public final class BasicUIProperties {

    public final int maxItemInputs;
    public final int maxItemOutputs;
    public final int maxFluidInputs;
    public final int maxFluidOutputs;
    public final boolean useProgressBar;
    public final boolean useSpecialSlot;
    public final Pos2d progressBarPos;
    public final Size progressBarSize;
    public final Pos2d logoPos;
    public final Size logoSize;
    public final List<Pair<IDrawable, Pair<Size, Pos2d>>> specialTextures;

    BasicUIProperties(BasicUIPropertiesBuilder builder) {
        maxItemInputs = builder.maxItemInputs;
        maxItemOutputs = builder.maxItemOutputs;
        maxFluidInputs = builder.maxFluidInputs;
        maxFluidOutputs = builder.maxFluidOutputs;
        useProgressBar = builder.useProgressBar;
        useSpecialSlot = builder.useSpecialSlot;
        progressBarPos = builder.progressBarPos;
        progressBarSize = builder.progressBarSize;
        logoPos = builder.logoPos;
        logoSize = builder.logoSize;
        specialTextures = List.copyOf(builder.specialTextures);
    }

    public static BasicUIPropertiesBuilder builder() {
        return new BasicUIPropertiesBuilder();
    }
}
