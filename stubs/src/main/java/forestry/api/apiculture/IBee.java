// Stand-in for the Forestry API's IBee: only what this mod calls.
package forestry.api.apiculture;

public interface IBee {

    IBeeGenome getGenome();
}
