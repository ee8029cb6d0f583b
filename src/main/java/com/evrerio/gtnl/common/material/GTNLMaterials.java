package com.evrerio.gtnl.common.material;

import bartworks.system.material.Werkstoff;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;

/**
 * The mod's own materials; GregTech makes the molten fluids and parts they ask for at its start.
 */
public class GTNLMaterials {

    public static final Materials Stargate = new Materials("Stargate");
    public static final Materials Stronze = new Materials("Stronze");
    public static final Materials CompressedSteam = new Materials("CompressedSteam");
    public static final Materials Polyetheretherketone = new Materials("Polyetheretherketone").addMolten();

    public static final Werkstoff Breel = new Werkstoff("Breel", OrePrefixes.gearGt);
}
