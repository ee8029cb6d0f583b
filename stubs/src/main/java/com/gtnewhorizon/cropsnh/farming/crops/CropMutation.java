// Stand-in for CropsNH's crop mutations: two parents give the output, with no further requirement.
package com.gtnewhorizon.cropsnh.farming.crops;

import java.util.List;

import com.gtnewhorizon.cropsnh.api.IBreedingRequirement;
import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.api.ICropMutation;

public record CropMutation(ICropCard getOutput, List<ICropCard> getParents) implements ICropMutation {

    @Override
    public List<IBreedingRequirement> getRequirements() {
        return List.of();
    }
}
