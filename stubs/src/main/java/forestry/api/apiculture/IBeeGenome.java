// Stand-in for the Forestry API's IBeeGenome: only what this mod calls.
package forestry.api.apiculture;

public interface IBeeGenome {

    IAlleleBeeSpecies getPrimary();
}
