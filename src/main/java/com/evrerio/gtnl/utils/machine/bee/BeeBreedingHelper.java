package com.evrerio.gtnl.utils.machine.bee;

import forestry.api.apiculture.BeeManager;
import forestry.api.apiculture.EnumBeeType;
import forestry.api.apiculture.IAlleleBeeSpecies;
import forestry.api.apiculture.IBee;
import forestry.api.apiculture.IBeeMutation;
import forestry.api.genetics.AlleleManager;
import forestry.api.genetics.IAllele;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Bee species, mutations and foundations as the large bee breeder and its GUI see them.
 */
public final class BeeBreedingHelper {

    private BeeBreedingHelper() {}

    public static IAlleleBeeSpecies getSpeciesByUID(String uid) {
        IAllele allele = uid == null ? null : AlleleManager.alleleRegistry.getAllele(uid);
        return allele instanceof IAlleleBeeSpecies species ? species : null;
    }

    public static IAlleleBeeSpecies getSpeciesByName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (IAlleleBeeSpecies species : getRegisteredSpecies()) {
            if (name.equalsIgnoreCase(species.getName())) return species;
        }
        return null;
    }

    public static String getSpeciesDisplayName(String uid) {
        IAlleleBeeSpecies species = getSpeciesByUID(uid);
        return species == null ? uid : species.getName();
    }

    public static boolean isBee(ItemStack stack) {
        return stack != null && BeeManager.beeRoot.isMember(stack);
    }

    public static String getBeeUID(ItemStack stack) {
        IBee bee = isBee(stack) ? BeeManager.beeRoot.getMember(stack) : null;
        return bee == null ? null : bee.getGenome().getPrimary().getUID();
    }

    /**
     * @return a drone of the species, or null when the species is unknown
     */
    public static ItemStack createDrone(String uid) {
        IAllele[] template = BeeManager.beeRoot.getTemplate(uid);
        IBee bee = template == null ? null : BeeManager.beeRoot.templateAsIndividual(template);
        return bee == null ? null : BeeManager.beeRoot.getMemberStack(bee, EnumBeeType.DRONE.ordinal());
    }

    public static List<IAlleleBeeSpecies> getRegisteredSpecies() {
        List<IAlleleBeeSpecies> species = new ArrayList<>();
        for (IAllele allele : AlleleManager.alleleRegistry.getRegisteredAlleles().values()) {
            if (allele instanceof IAlleleBeeSpecies bee) species.add(bee);
        }
        return species;
    }

    public static List<MutationData> getAllMutations() {
        // Forestry gives the chance in percent; a mutation whose parents or result are not bee
        // species is left out. Foundations are not part of Forestry's mutation API, so none is read.
        List<MutationData> mutations = new ArrayList<>();
        for (IBeeMutation mutation : BeeManager.beeRoot.getMutations(false)) {
            IAllele[] template = mutation.getTemplate();
            if (!(mutation.getAllele0() instanceof IAlleleBeeSpecies parent1)
                || !(mutation.getAllele1() instanceof IAlleleBeeSpecies parent2)
                || template == null
                || template.length == 0
                || !(template[0] instanceof IAlleleBeeSpecies result)) continue;
            mutations.add(new MutationData(parent1.getUID(), parent2.getUID(), result.getUID(),
                mutation.getBaseChance(), Collections.emptyList()));
        }
        return mutations;
    }

    /**
     * A mutation: two parent species give the result with the chance in percent, when every
     * foundation is met.
     */
    public static class MutationData {

        public final String parent1;
        public final String parent2;
        public final String result;
        public final double chance;
        public final List<FoundationRequirement> foundations;

        public MutationData(String parent1, String parent2, String result, double chance,
            List<FoundationRequirement> foundations) {
            this.parent1 = parent1;
            this.parent2 = parent2;
            this.result = result;
            this.chance = chance;
            this.foundations = Collections.unmodifiableList(new ArrayList<>(foundations));
        }
    }

    /**
     * A mutation the breeder runs as one step of its route.
     */
    public static class BreedingStep extends MutationData {

        public BreedingStep(String parent1, String parent2, String result, double chance,
            List<FoundationRequirement> foundations) {
            super(parent1, parent2, result, chance, foundations);
        }

        public BreedingStep(MutationData mutation) {
            this(mutation.parent1, mutation.parent2, mutation.result, mutation.chance, mutation.foundations);
        }
    }

    /**
     * A block a mutation needs under the hive; any one of the alternatives meets it. The key names
     * the requirement, so equal keys are the same requirement.
     */
    public static class FoundationRequirement {

        private final String key;
        private final List<ItemStack> alternatives;

        public FoundationRequirement(String key, List<ItemStack> alternatives) {
            this.key = key;
            List<ItemStack> copies = new ArrayList<>();
            for (ItemStack stack : alternatives) if (stack != null) copies.add(stack.func_77946_l());
            this.alternatives = Collections.unmodifiableList(copies);
        }

        public String key() {
            return key;
        }

        public List<ItemStack> getAlternatives() {
            return alternatives;
        }

        public NBTTagCompound toNBT() {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("key", key);
            NBTTagList list = new NBTTagList();
            for (ItemStack stack : alternatives) {
                NBTTagCompound item = new NBTTagCompound();
                stack.func_77955_b(item);
                list.func_74742_a(item);
            }
            tag.func_74782_a("alternatives", list);
            return tag;
        }

        /**
         * Alternatives whose item no longer exists are dropped.
         */
        public static FoundationRequirement fromNBT(NBTTagCompound tag) {
            List<ItemStack> alternatives = new ArrayList<>();
            NBTTagList list = tag.func_150295_c("alternatives", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                ItemStack stack = ItemStack.func_77949_a(list.func_150305_b(i));
                if (stack != null) alternatives.add(stack);
            }
            return new FoundationRequirement(tag.func_74779_i("key"), alternatives);
        }
    }
}
