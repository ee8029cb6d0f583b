// Stand-in for GregTech 5's ChatComponentNonConsumedItemsSuffix: only what this mod calls.
package gregtech.crossmod.ae2;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

public class ChatComponentNonConsumedItemsSuffix extends ChatComponentText {

    public final List<ItemStack> items;

    public ChatComponentNonConsumedItemsSuffix(List<ItemStack> items) {
        super("");
        this.items = List.copyOf(items);
    }
}
