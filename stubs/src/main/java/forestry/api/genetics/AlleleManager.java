// Stand-in for the Forestry API's AlleleManager: only what this mod calls.
package forestry.api.genetics;

import forestry.core.genetics.alleles.AlleleRegistry;

public class AlleleManager {

    public static IAlleleRegistry alleleRegistry = new AlleleRegistry();
}
