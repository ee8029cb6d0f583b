// Stand-in for CropsNH's WorldOnlyBreedingRequirement: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming.requirements.breeding;

import com.gtnewhorizon.cropsnh.api.IBreedingRequirement;

public class WorldOnlyBreedingRequirement implements IBreedingRequirement {}
