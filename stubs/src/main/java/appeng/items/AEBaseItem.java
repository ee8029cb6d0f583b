// Stand-in for AE2's AEBaseItem: only what this mod calls.
package appeng.items;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public abstract class AEBaseItem extends Item {

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
        this.addCheckedInformation(stack, player, lines, advanced);
    }

    public void addCheckedInformation(ItemStack stack, EntityPlayer player, List<String> lines, boolean advanced) {}
}
