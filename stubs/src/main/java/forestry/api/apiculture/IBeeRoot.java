// Stand-in for the Forestry API's IBeeRoot: only what this mod calls.
package forestry.api.apiculture;

import java.util.Collection;

import net.minecraft.item.ItemStack;

import forestry.api.genetics.IAllele;

public interface IBeeRoot {

    boolean isMember(ItemStack stack);

    IBee getMember(ItemStack stack);

    ItemStack getMemberStack(IBee bee, int type);

    IAllele[] getTemplate(String uid);

    IBee templateAsIndividual(IAllele[] template);

    Collection<IBeeMutation> getMutations(boolean shuffle);
}
