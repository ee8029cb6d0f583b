// Stand-in for GregTech 5's GTRecipeConstants: only what this mod calls.
package gregtech.api.util;

public class GTRecipeConstants {
}
