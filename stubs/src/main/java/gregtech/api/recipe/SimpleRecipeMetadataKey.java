// Stand-in for GregTech 5's SimpleRecipeMetadataKey: only what this mod calls.
package gregtech.api.recipe;

import gregtech.nei.RecipeDisplayInfo;

public final class SimpleRecipeMetadataKey<T> extends RecipeMetadataKey<T> {

    private SimpleRecipeMetadataKey(Class<T> type, String identifier) {
        super(type, identifier);
    }

    public static <T> RecipeMetadataKey<T> create(Class<T> type, String identifier) {
        return new SimpleRecipeMetadataKey<>(type, identifier);
    }

    @Override
    public void drawInfo(RecipeDisplayInfo recipeInfo, Object value) {}
}
