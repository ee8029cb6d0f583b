/*
 * Supplies the railgun module item: its base class gets the name railgun_module, every
 * RailgunModule constant as a variant, and RailgunModule.LOOKUP.
 */
package com.evrerio.gtnl.common.item.items.equipment;

import com.evrerio.gtnl.common.equipment.MetaLookup;
import com.evrerio.gtnl.common.railgun.RailgunModule;

public class RailgunModuleItem extends EquipmentVariantItem<RailgunModule> {

    @Override
    protected String name() {
        return "railgun_module";
    }

    @Override
    protected RailgunModule[] variants() {
        return RailgunModule.values();
    }

    @Override
    protected MetaLookup<RailgunModule> lookup() {
        return RailgunModule.LOOKUP;
    }
}
