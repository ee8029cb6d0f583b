// Stand-in for Forestry's BeeMutation: two parent species give the template's species with a chance in percent.
package forestry.apiculture.genetics;

import forestry.api.apiculture.IBeeMutation;
import forestry.api.genetics.IAllele;

/**
 * This mutation has no conditions, unlike Forestry's mutations, which may require a temperature,
 * biome or block.
 */
public class BeeMutation implements IBeeMutation {

    private final IAllele allele0;
    private final IAllele allele1;
    private final IAllele[] template;
    private final float chance;

    public BeeMutation(IAllele allele0, IAllele allele1, IAllele[] template, float chance) {
        this.allele0 = allele0;
        this.allele1 = allele1;
        this.template = template;
        this.chance = chance;
    }

    @Override
    public IAllele getAllele0() {
        return allele0;
    }

    @Override
    public IAllele getAllele1() {
        return allele1;
    }

    @Override
    public IAllele[] getTemplate() {
        return template;
    }

    @Override
    public float getBaseChance() {
        return chance;
    }
}
