// Stand-in for GregTech 5's RecipeMetadataKey: only what this mod calls.
package gregtech.api.recipe;

import gregtech.nei.RecipeDisplayInfo;

public abstract class RecipeMetadataKey<T> {

    private final Class<T> type;
    private final String identifier;

    protected RecipeMetadataKey(Class<T> type, String identifier) {
        this.type = type;
        this.identifier = identifier;
    }

    public abstract void drawInfo(RecipeDisplayInfo recipeInfo, Object value);

    public T cast(Object value) {
        return type.cast(value);
    }

    public T cast(Object value, T defaultValue) {
        return value == null ? defaultValue : type.cast(value);
    }

    @Override
    public String toString() {
        return "RecipeMetadataKey{" + identifier + "}";
    }
}
