// Stand-in for com's IMachineBreedingRequirement: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

public class IMachineBreedingRequirement {
}
