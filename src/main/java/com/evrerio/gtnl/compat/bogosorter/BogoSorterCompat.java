/*
 * Registers the two portable chest container classes with the BogoSorter API for generic sorting
 * support, doing it in the post-initialization step of the mod compatibility hook.
 */
package com.evrerio.gtnl.compat.bogosorter;

import com.cleanroommc.bogosorter.BogoSortAPI;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAvaritiaddonsChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableChest;
import com.evrerio.gtnl.compat.IModCompat;

public class BogoSorterCompat implements IModCompat {

    @Override
    public void postInit() {
        BogoSortAPI.INSTANCE.addGenericCompat(ContainerPortableChest.class);
        BogoSortAPI.INSTANCE.addGenericCompat(ContainerPortableAvaritiaddonsChest.class);
    }
}
