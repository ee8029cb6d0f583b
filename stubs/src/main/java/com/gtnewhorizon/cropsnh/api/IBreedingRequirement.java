// Stand-in for com's IBreedingRequirement: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

public class IBreedingRequirement {
}
