package com.evrerio.gtnl.compat.avaritia;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * Started by CompatLoader only while Avaritia is present.
 */
public class AvaritiaCompat implements IModCompat {

    /** Runs before RecipeLoader's postInit, so the thaumic recipes already see Avaritia's pearl and orb. */
    @Override
    public void postInit() {
        AvaritiaRecipes.thaumcraftExclusions();
    }
}
