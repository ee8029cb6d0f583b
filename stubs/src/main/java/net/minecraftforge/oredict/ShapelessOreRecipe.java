// Stand-in for Forge 1.7.10's ShapelessOreRecipe: only what this mod calls.
package net.minecraftforge.oredict;

public class ShapelessOreRecipe {
}
