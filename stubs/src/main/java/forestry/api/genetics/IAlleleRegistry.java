// Stand-in for the Forestry API's IAlleleRegistry: only what this mod calls.
package forestry.api.genetics;

import java.util.Map;

public interface IAlleleRegistry {

    Map<String, IAllele> getRegisteredAlleles();

    IAllele getAllele(String uid);

    void registerAllele(IAllele allele);
}
