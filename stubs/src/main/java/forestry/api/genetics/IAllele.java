// Stand-in for the Forestry API's IAllele: only what this mod calls.
package forestry.api.genetics;

public interface IAllele {

    String getUID();

    String getName();
}
