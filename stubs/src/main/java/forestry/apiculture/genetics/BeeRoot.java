// Stand-in for Forestry's BeeRoot: species templates, mutations, and bee stacks named by the species in their NBT.
package forestry.apiculture.genetics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;

import forestry.api.apiculture.BeeManager;
import forestry.api.apiculture.IAlleleBeeSpecies;
import forestry.api.apiculture.IBee;
import forestry.api.apiculture.IBeeMutation;
import forestry.api.apiculture.IBeeRoot;
import forestry.api.genetics.AlleleManager;
import forestry.api.genetics.IAllele;

public class BeeRoot implements IBeeRoot {

    /** The bee items by EnumBeeType ordinal: drone, princess, queen, larvae. */
    public static final Item[] BEE_ITEMS = { beeItem("beeDroneGE"), beeItem("beePrincessGE"), beeItem("beeQueenGE"),
        beeItem("beeLarvaeGE") };

    private final Map<String, IAllele[]> templates = new HashMap<>();
    private final List<IBeeMutation> mutations = new ArrayList<>();

    /** Registers a species template; slot 0 holds the species. */
    public void registerTemplate(IAllele[] template) {
        templates.put(template[0].getUID(), template);
    }

    public void registerMutation(IBeeMutation mutation) {
        mutations.add(mutation);
    }

    /** A bee item named from its type's English name and the species of the stack's genome, e.g. "Forest Drone". */
    private static Item beeItem(String name) {
        return new Item() {
            @Override
            public String func_77653_i(ItemStack stack) {
                IBee bee = BeeManager.beeRoot.getMember(stack);
                return StatCollector.func_74837_a(func_77667_c(stack) + ".name",
                    bee == null ? "?" : bee.getGenome().getPrimary().getName()).trim();
            }
        }.func_77655_b(name);
    }

    @Override
    public boolean isMember(ItemStack stack) {
        return getMember(stack) != null;
    }

    @Override
    public IBee getMember(ItemStack stack) {
        if (stack == null || stack.func_77978_p() == null) return null;
        boolean beeItem = false;
        for (Item item : BEE_ITEMS) beeItem |= stack.func_77973_b() == item;
        if (!beeItem) return null;
        // The species is read from Genome.UID0 directly. Forestry keeps UID0 inside each entry of
        // a chromosome list under Genome, so this stub cannot read a bee stack written by
        // Forestry.
        IAllele species = AlleleManager.alleleRegistry.getAllele(stack.func_77978_p().func_74775_l("Genome").func_74779_i("UID0"));
        return species instanceof IAlleleBeeSpecies bee ? () -> () -> bee : null;
    }

    @Override
    public ItemStack getMemberStack(IBee bee, int type) {
        ItemStack stack = new ItemStack(BEE_ITEMS[type], 1, 0);
        NBTTagCompound genome = new NBTTagCompound();
        genome.func_74778_a("UID0", bee.getGenome().getPrimary().getUID());
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("Genome", genome);
        stack.func_77982_d(tag);
        return stack;
    }

    @Override
    public IAllele[] getTemplate(String uid) {
        return templates.get(uid);
    }

    @Override
    public IBee templateAsIndividual(IAllele[] template) {
        // The bee made here carries only the species in slot 0, while Forestry builds a full
        // genome from the whole template.
        if (template == null || !(template[0] instanceof IAlleleBeeSpecies species)) return null;
        return () -> () -> species;
    }

    @Override
    public Collection<IBeeMutation> getMutations(boolean shuffle) {
        List<IBeeMutation> result = new ArrayList<>(mutations);
        if (shuffle) Collections.shuffle(result);
        return result;
    }
}
