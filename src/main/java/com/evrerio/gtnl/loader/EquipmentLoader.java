package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.equipment.EquipmentClientInput;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class EquipmentLoader implements IContentLoader {

    @Override
    public String name() {
        return "equipment";
    }

    /**
     * Client only. It runs during PRE_INIT, ahead of every loader's init.
     */
    @SideOnly(Side.CLIENT)
    @Override
    public void clientPreInit() {
        EquipmentClientInput.register();
        EquipmentTheme.register();
    }
}
