// Stand-in for com's WorldOnlyBreedingRequirement: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming.requirements.breeding;

public class WorldOnlyBreedingRequirement {
}
