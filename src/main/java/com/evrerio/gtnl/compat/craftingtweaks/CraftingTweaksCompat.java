package com.evrerio.gtnl.compat.craftingtweaks;

import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAdvancedWorkbench;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableBasicWorkbench;
import com.evrerio.gtnl.compat.IModCompat;

import net.blay09.mods.craftingtweaks.api.CraftingTweaksAPI;

/**
 * Started by CompatLoader only while CraftingTweaks is present.
 */
public class CraftingTweaksCompat implements IModCompat {

    /** Both portable workbenches keep the crafting table's slot layout, so the simple provider fits them. */
    @Override
    public void init() {
        CraftingTweaksAPI.registerSimpleProvider("sciencenotleisure", ContainerPortableBasicWorkbench.class);
        CraftingTweaksAPI.registerSimpleProvider("sciencenotleisure", ContainerPortableAdvancedWorkbench.class);
    }
}
