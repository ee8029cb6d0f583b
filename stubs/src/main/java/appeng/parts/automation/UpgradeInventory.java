// Stand-in for AE2's UpgradeInventory: only what this mod calls.
package appeng.parts.automation;

import appeng.api.config.Upgrades;
import appeng.api.implementations.items.IUpgradeModule;
import appeng.tile.inventory.AppEngInternalInventory;

import net.minecraft.item.ItemStack;

public class UpgradeInventory extends AppEngInternalInventory {

    private final Runnable onChange;

    public UpgradeInventory(int slots, Runnable onChange) {
        super(slots);
        this.onChange = onChange;
    }

    public int getInstalledUpgrades(Upgrades type) {
        int count = 0;
        for (int i = 0; i < this.func_70302_i_(); i++) {
            ItemStack stack = this.func_70301_a(i);
            if (stack != null && stack.func_77973_b() instanceof IUpgradeModule module && module.getType(stack) == type) {
                count += stack.field_77994_a;
            }
        }
        return count;
    }

    @Override
    public void func_70296_d() {
        super.func_70296_d();
        if (this.onChange != null) {
            this.onChange.run();
        }
    }
}
