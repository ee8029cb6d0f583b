// Stand-in for Forestry's AlleleRegistry: the alleles registered by UID.
package forestry.core.genetics.alleles;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import forestry.api.genetics.IAllele;
import forestry.api.genetics.IAlleleRegistry;

public class AlleleRegistry implements IAlleleRegistry {

    private final Map<String, IAllele> alleles = new LinkedHashMap<>();

    @Override
    public Map<String, IAllele> getRegisteredAlleles() {
        return Collections.unmodifiableMap(alleles);
    }

    @Override
    public IAllele getAllele(String uid) {
        return uid == null ? null : alleles.get(uid);
    }

    @Override
    public void registerAllele(IAllele allele) {
        alleles.put(allele.getUID(), allele);
    }
}
