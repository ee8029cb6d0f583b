// Stand-in for GregTech 5's CheckRecipeResult: only what this mod calls.
package gregtech.api.recipe.check;

public interface CheckRecipeResult {

    String getID();

    boolean wasSuccessful();
}
