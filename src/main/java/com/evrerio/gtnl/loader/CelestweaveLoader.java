/*
 * Builds the Celestweave armor pieces and the module item during preInit and keeps them in static
 * fields for other code to reach. Client-side event handling is registered separately, in
 * clientPreInit.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.celestweave.CelestweaveClientEvents;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.item.items.equipment.CelestweaveModuleItem;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class CelestweaveLoader implements IContentLoader {

    /**
     * Sized by CelestweaveArmor.PIECES and filled in preInit; every slot is null until then.
     */
    public static final CelestweaveArmor[] armor = new CelestweaveArmor[CelestweaveArmor.PIECES];
    /**
     * Null until preInit has run.
     */
    public static CelestweaveModuleItem module;

    @Override
    public String name() {
        return "celestweave";
    }

    @Override
    public void preInit() {
        // Each constructor registers its item and sets its list entry.
        GTNLItemList[] entries = { GTNLItemList.CelestweaveOculus, GTNLItemList.CelestweaveCore,
            GTNLItemList.CelestweaveConduit, GTNLItemList.CelestweaveStride };
        // Index i is both the armor slot and the position in entries, which holds four list
        // entries. If PIECES were larger than four, entries[i] would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < armor.length; i++) armor[i] = new CelestweaveArmor(i, entries[i]);
        module = new CelestweaveModuleItem();
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        CelestweaveClientEvents.register();
    }
}
