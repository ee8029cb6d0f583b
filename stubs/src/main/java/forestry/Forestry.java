// Stand-in for Forestry's mod class: at its start it registers three bee species and the mutation between them.
package forestry;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import forestry.api.apiculture.BeeManager;
import forestry.api.genetics.AlleleManager;
import forestry.api.genetics.IAllele;
import forestry.apiculture.genetics.BeeMutation;
import forestry.apiculture.genetics.BeeRoot;
import forestry.apiculture.genetics.alleles.AlleleBeeSpecies;

@Mod(modid = "Forestry", name = "Forestry", version = "1.0")
public class Forestry {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        IAllele forest = species("forestry.speciesForest", "Forest");
        IAllele meadows = species("forestry.speciesMeadows", "Meadows");
        IAllele common = species("forestry.speciesCommon", "Common");
        ((BeeRoot) BeeManager.beeRoot).registerMutation(new BeeMutation(forest, meadows, new IAllele[] { common }, 15));
    }

    private static IAllele species(String uid, String name) {
        IAllele species = new AlleleBeeSpecies(uid, name);
        // The template registered below holds only the species allele, whereas Forestry's own
        // templates hold one allele per bee chromosome.
        AlleleManager.alleleRegistry.registerAllele(species);
        ((BeeRoot) BeeManager.beeRoot).registerTemplate(new IAllele[] { species });
        return species;
    }
}
