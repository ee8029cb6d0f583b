// Stand-in for GregTech 5's SimpleCheckRecipeResult: only what this mod calls.
package gregtech.api.recipe.check;

public record SimpleCheckRecipeResult(boolean success, String key) implements CheckRecipeResult {

    @Override
    public String getID() {
        return "simple_result";
    }

    @Override
    public boolean wasSuccessful() {
        return success;
    }

    public static CheckRecipeResult ofSuccess(String key) {
        return new SimpleCheckRecipeResult(true, key);
    }

    public static CheckRecipeResult ofFailure(String key) {
        return new SimpleCheckRecipeResult(false, key);
    }
}
