// Stand-in for the Forestry API's IBeeMutation: only what this mod calls.
package forestry.api.apiculture;

import forestry.api.genetics.IAllele;

public interface IBeeMutation {

    IAllele getAllele0();

    IAllele getAllele1();

    IAllele[] getTemplate();

    float getBaseChance();
}
