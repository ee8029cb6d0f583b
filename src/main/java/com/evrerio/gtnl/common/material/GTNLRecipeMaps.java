package com.evrerio.gtnl.common.material;

import com.evrerio.gtnl.common.gui.recipe.GeneralFrontend;
import com.evrerio.gtnl.common.gui.recipe.SpaceMinerFrontend;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapBackend;
import gregtech.api.recipe.RecipeMapBuilder;

/**
 * The mod's recipe maps, each with its NEI page layout.
 */
public class GTNLRecipeMaps {

    /** Gas collectors: a circuit picks the gas, the machine makes it from the air. */
    public static final RecipeMap<RecipeMapBackend> GasCollectorRecipes = RecipeMapBuilder
        .of("gtnl.recipe.GasCollectorRecipes")
        .maxIO(1, 0, 0, 1)
        .frontend(GeneralFrontend::new)
        .build();

    /** Space miner: a drone and a circuit select the ores, one fuel powers the run. */
    public static final RecipeMap<RecipeMapBackend> SpaceMinerRecipes = RecipeMapBuilder
        .of("gtnl.recipe.SpaceMinerRecipes")
        .maxIO(2, 16, 1, 0)
        .frontend(SpaceMinerFrontend::new)
        .build();

    public static final RecipeMap<RecipeMapBackend> SteamManufacturerRecipes = RecipeMapBuilder
        .of("gtnl.recipe.SteamManufacturerRecipes")
        .maxIO(6, 1, 0, 0)
        .frontend(GeneralFrontend::new)
        .build();
}
