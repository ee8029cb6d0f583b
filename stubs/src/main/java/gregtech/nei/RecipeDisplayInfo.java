// Stand-in for GregTech 5's RecipeDisplayInfo: only what this mod calls.
package gregtech.nei;

public class RecipeDisplayInfo {
}
