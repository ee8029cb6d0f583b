package com.evrerio.gtnl.common.gui.modularui;

import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;

/**
 * Base GUI of this mod's multiblocks. GregTech's base registers the progressTime, maxProgressTime
 * and machineActive sync values that the subclasses look up.
 */
public abstract class GTNLMultiBlockBaseGui<T extends MTEMultiBlockBase> extends MTEMultiBlockBaseGui<T> {

    public GTNLMultiBlockBaseGui(T multiblock) {
        super(multiblock);
    }
}
