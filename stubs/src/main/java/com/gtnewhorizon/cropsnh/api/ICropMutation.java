// Stand-in for CropsNH's ICropMutation: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

import java.util.List;

public interface ICropMutation {

    ICropCard getOutput();

    List<ICropCard> getParents();

    List<IBreedingRequirement> getRequirements();
}
