// Stand-in for Thaumcraft's ResearchCategories: only what this mod calls.
package thaumcraft.api.research;

public class ResearchCategories {
}
