// Stand-in for GregTech 5's CheckRecipeResultRegistry: only what this mod calls.
package gregtech.api.recipe.check;

public final class CheckRecipeResultRegistry {

    public static final CheckRecipeResult SUCCESSFUL = SimpleCheckRecipeResult.ofSuccess("success");
    public static final CheckRecipeResult NO_RECIPE = SimpleCheckRecipeResult.ofFailure("no_recipe");
    public static final CheckRecipeResult ITEM_OUTPUT_FULL = SimpleCheckRecipeResult.ofFailure("item_output_full");

    private CheckRecipeResultRegistry() {}

    public static CheckRecipeResult insufficientPower(long required) {
        return new InsufficientPower(required);
    }

    public record InsufficientPower(long required) implements CheckRecipeResult {

        @Override
        public String getID() {
            return "insufficient_power";
        }

        @Override
        public boolean wasSuccessful() {
            return false;
        }
    }
}
