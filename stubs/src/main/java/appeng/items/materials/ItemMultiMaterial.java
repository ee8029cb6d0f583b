// Stand-in for AE2's ItemMultiMaterial: of its materials only the upgrade cards, the damage being the card's Upgrades ordinal.
package appeng.items.materials;

import appeng.api.config.Upgrades;
import appeng.api.implementations.items.IUpgradeModule;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ItemMultiMaterial extends Item implements IUpgradeModule {

    public ItemMultiMaterial() {
        this.func_77627_a(true);
    }

    @Override
    public Upgrades getType(ItemStack stack) {
        int damage = stack.func_77960_j();
        return damage >= 0 && damage < Upgrades.values().length ? Upgrades.values()[damage] : null;
    }
}
