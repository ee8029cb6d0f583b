// Stand-in for the Botania API's ManaItemHandler: only what this mod calls.
package vazkii.botania.api.mana;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public final class ManaItemHandler {

    private ManaItemHandler() {}

    public static boolean dispatchManaExact(ItemStack stack, EntityPlayer player, int mana, boolean add) {
        return mana <= 0;
    }
}
