// Stand-in for Avaritia's ExtremeCraftingManager: only what this mod calls.
package fox.spiteful.avaritia.crafting;

public class ExtremeCraftingManager {
}
