// Stand-in for GregTech 5's GTRecipe: only what this mod calls.
package gregtech.api.util;

public class GTRecipe {
}
