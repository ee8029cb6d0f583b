// Stand-in for Forestry's IAlleleBeeSpecies: only what this mod calls.
package forestry.api.apiculture;

public class IAlleleBeeSpecies {
}
