package com.evrerio.gtnl.common.material;

import bartworks.system.material.Werkstoff;

import gregtech.api.enums.Materials;

/**
 * The mod's own materials.
 */
public class GTNLMaterials {

    public static final Materials Stargate = new Materials("Stargate");
    public static final Materials Stronze = new Materials("Stronze");
    public static final Materials CompressedSteam = new Materials("CompressedSteam");
    public static final Materials Polyetheretherketone = new Materials("Polyetheretherketone");

    public static final Werkstoff Breel = new Werkstoff("Breel");
}
