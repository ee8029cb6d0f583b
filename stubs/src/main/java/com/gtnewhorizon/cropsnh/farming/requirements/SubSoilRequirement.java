// Stand-in for com's SubSoilRequirement: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming.requirements;

public class SubSoilRequirement {
}
