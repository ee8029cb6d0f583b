// Stand-in for NEI's PositionedStack: only what this mod calls.
package codechicken.nei;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

public class PositionedStack {

    public int relx, rely;
    public ItemStack[] items;
    public ItemStack item;

    public PositionedStack(Object object, int x, int y) {
        this(object, x, y, true);
    }

    /**
     * genPerms is ignored here: stacks with wildcard damage are not expanded into their variants,
     * unlike NEI.
     */
    public PositionedStack(Object object, int x, int y, boolean genPerms) {
        this.relx = x;
        this.rely = y;
        List<ItemStack> stacks = new ArrayList<>();
        if (object instanceof ItemStack stack) stacks.add(stack);
        else if (object instanceof ItemStack[] array) stacks.addAll(List.of(array));
        else if (object instanceof List<?> list) {
            for (Object entry : list) if (entry instanceof ItemStack stack) stacks.add(stack);
        }
        this.items = new ItemStack[stacks.size()];
        for (int i = 0; i < items.length; i++) items[i] = stacks.get(i).func_77946_l();
        this.item = items.length == 0 ? null : items[0];
    }
}
