/*
 * Creates the energy module item during preInit, and on the client registers equipment input
 * handling and the equipment theme during clientPreInit.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.equipment.EquipmentClientInput;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;
import com.evrerio.gtnl.common.item.items.equipment.EnergyModuleItem;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class EquipmentLoader implements IContentLoader {

    /**
     * Stays null until preInit has run.
     */
    public static EnergyModuleItem energyModule;

    @Override
    public String name() {
        return "equipment";
    }

    @Override
    public void preInit() {
        // The constructor registers the item and sets its list entry.
        energyModule = new EnergyModuleItem();
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void clientPreInit() {
        // ContentLoaders calls this after every loader's preInit and before any loader's init.
        EquipmentClientInput.register();
        EquipmentTheme.register();
    }
}
