// Stand-in for AE2's UpgradeInventory: only what this mod calls.
package appeng.parts.automation;

import appeng.api.config.Upgrades;
import appeng.api.implementations.items.IUpgradeModule;
import appeng.tile.inventory.AppEngInternalInventory;

import java.util.Map;

import net.minecraft.item.ItemStack;

public class UpgradeInventory extends AppEngInternalInventory {

    private final ItemStack host;
    private final Runnable onChange;

    public UpgradeInventory(ItemStack host, int slots, Runnable onChange) {
        super(slots);
        this.host = host;
        this.onChange = onChange;
    }

    /** How many cards of the type the host's item was registered to take. */
    private int getMaxInstalled(Upgrades type) {
        for (Map.Entry<ItemStack, Integer> e : type.getSupported().entrySet()) {
            if (host != null && host.func_77973_b() == e.getKey().func_77973_b() && host.func_77960_j() == e.getKey().func_77960_j()) {
                return e.getValue();
            }
        }
        return 0;
    }

    @Override
    public int func_70297_j_() {
        return 1;
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        Upgrades type = stack != null && stack.func_77973_b() instanceof IUpgradeModule module ? module.getType(stack) : null;
        return type != null && this.getInstalledUpgrades(type) < this.getMaxInstalled(type);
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
