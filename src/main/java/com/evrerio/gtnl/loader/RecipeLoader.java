package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.common.recipe.gtnl.SpaceMinerRecipes;
import com.evrerio.gtnl.compat.bloodmagic.BloodMagicRecipes;
import com.evrerio.gtnl.compat.mobsinfo.MobsInfoRecipes;
import com.evrerio.gtnl.compat.storagedrawers.StorageDrawersRecipes;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

public class RecipeLoader implements IContentLoader {

    @Override
    public String name() {
        return "recipes";
    }

    /** Every item and machine exists by now; each compat recipe checks its own mod. */
    @Override
    public void postInit() {
        new SpaceMinerRecipes().loadRecipes();
        // Its output is the blood soul sacrificial array machine, made only where that machine exists.
        if (GTNLItemList.BloodSoulSacrificialArray.hasBeenSet()) BloodMagicRecipes.assemblyLine();
        MobsInfoRecipes.assemblyLine();
        StorageDrawersRecipes.steamManufacturer();
    }
}
