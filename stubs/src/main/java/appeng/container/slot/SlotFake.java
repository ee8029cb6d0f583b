// Stand-in for AE2's SlotFake: a slot that shows a copy of what the player puts there and gives nothing back.
package appeng.container.slot;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class SlotFake extends AppEngSlot {

    public SlotFake(IInventory inv, int idx, int x, int y) {
        super(inv, idx, x, y);
    }

    @Override
    public ItemStack func_75209_a(int count) {
        return null;
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        return false;
    }

    @Override
    public void func_75215_d(ItemStack stack) {
        super.func_75215_d(stack == null ? null : stack.func_77946_l());
    }

    @Override
    public boolean func_82869_a(EntityPlayer player) {
        return false;
    }
}
