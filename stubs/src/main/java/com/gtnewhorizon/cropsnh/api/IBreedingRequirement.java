// Stand-in for CropsNH's IBreedingRequirement: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

public interface IBreedingRequirement {}
