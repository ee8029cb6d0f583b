package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.material.GTNLMaterials;
import com.evrerio.gtnl.common.material.GTNLRecipeMaps;

/**
 * GregTech materials and recipe maps of the mod; they are made when GTNLMaterials and
 * GTNLRecipeMaps are first used.
 */
public class MaterialLoader implements IContentLoader {

    @Override
    public String name() {
        return "materials";
    }

    /** First use of both classes, before MachineLoader and RecipeLoader name their members. */
    @Override
    public void preInit() {
        ScienceNotLeisure.LOG.info("GTNL materials from {} and recipe maps from {} are made", GTNLMaterials.Stargate,
            GTNLRecipeMaps.GasCollectorRecipes.unlocalizedName);
    }
}
