// Stand-in for GregTech 5's BasicUIPropertiesBuilder: only what this mod calls.
package gregtech.api.recipe;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

import com.gtnewhorizons.modularui.api.drawable.IDrawable;
import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.math.Size;

public final class BasicUIPropertiesBuilder {

    int maxItemInputs;
    int maxItemOutputs;
    int maxFluidInputs;
    int maxFluidOutputs;
    boolean useProgressBar = true;
    boolean useSpecialSlot;
    Pos2d progressBarPos = new Pos2d(78, 24);
    Size progressBarSize = new Size(20, 18);
    Pos2d logoPos = new Pos2d(152, 63);
    Size logoSize = new Size(17, 17);
    final List<Pair<IDrawable, Pair<Size, Pos2d>>> specialTextures = new ArrayList<>();

    BasicUIPropertiesBuilder() {}

    public BasicUIPropertiesBuilder maxItemInputs(int value) {
        maxItemInputs = value;
        return this;
    }

    public BasicUIPropertiesBuilder maxItemOutputs(int value) {
        maxItemOutputs = value;
        return this;
    }

    public BasicUIPropertiesBuilder maxFluidInputs(int value) {
        maxFluidInputs = value;
        return this;
    }

    public BasicUIPropertiesBuilder maxFluidOutputs(int value) {
        maxFluidOutputs = value;
        return this;
    }

    public BasicUIPropertiesBuilder progressBarPos(Pos2d pos) {
        progressBarPos = pos;
        return this;
    }

    public BasicUIProperties build() {
        return new BasicUIProperties(this);
    }
}
