// Stand-in for GregTech 5's RecipeCheckReason: only what this mod calls.
package gregtech.common.tileentities.machines;

public enum RecipeCheckReason {
    IMMEDIATE
}
