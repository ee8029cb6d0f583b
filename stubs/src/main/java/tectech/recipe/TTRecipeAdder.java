// Stand-in for TecTech's TTRecipeAdder: only what this mod calls.
package tectech.recipe;

public class TTRecipeAdder {
}
