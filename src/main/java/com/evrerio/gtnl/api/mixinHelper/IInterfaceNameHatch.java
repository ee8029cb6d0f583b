package com.evrerio.gtnl.api.mixinHelper;

import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;

import java.util.Set;

/** Mixed into GT hatches: the multiblock controllers whose name the hatch's interface carries. */
public interface IInterfaceNameHatch {

    Set<MTEMultiBlockBase> getInterfaceNameControllers();
}
