/*
 * Defines a single recipe metadata key that holds an integer tier. For tiers 1 through 6 it draws
 * the matching localized line in the recipe display.
 */
package com.evrerio.gtnl.utils.recipes.metadata;

import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.util.MethodsReturnNonnullByDefault;
import gregtech.nei.RecipeDisplayInfo;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.Nullable;

@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class ResourceCollectionModuleMetadata extends RecipeMetadataKey<Integer> {

    /**
     * This is the one shared instance. The private constructor means no other instance can be made
     * outside this class.
     */
    public static final ResourceCollectionModuleMetadata INSTANCE = new ResourceCollectionModuleMetadata();

    private ResourceCollectionModuleMetadata() {
        super(Integer.class, "resourcecollectionmoduletierkey_tier");
    }

    @Override
    public void drawInfo(RecipeDisplayInfo recipeInfo, @Nullable Object value) {
        // 1 is the fallback handed to cast.
        int r = cast(value, 1);
        // Each tier N from 1 to 6 maps to message suffix N-1, so tier 4 reads
        // resource_collection_module.3. There is no default branch, so 0, 7 or any negative value
        // draws nothing.
        switch (r) {
            case 1 ->
                recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.resource_collection_module.0"));
            case 2 ->
                recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.resource_collection_module.1"));
            case 3 ->
                recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.resource_collection_module.2"));
            case 4 ->
                recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.resource_collection_module.3"));
            case 5 ->
                recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.resource_collection_module.4"));
            case 6 ->
                recipeInfo.drawText(StatCollector.func_74838_a("gtnl.recipe.metadata.resource_collection_module.5"));
        }
    }
}
