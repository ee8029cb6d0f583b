// Stand-in for AE2's Upgrades: each card with the items that accept it and how many.
package appeng.api.config;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;

public enum Upgrades {

    CAPACITY, REDSTONE, SPEED, SUPERSPEED, SUPERLUMINALSPEED, INVERTER, FUZZY, ORE_FILTER, STICKY, CRAFTING,
    ADVANCED_BLOCKING, FAKE_CRAFTING, LOCK_CRAFTING;

    private final Map<ItemStack, Integer> supportedMax = new HashMap<>();

    public void registerItem(ItemStack item, int maxSupported) {
        if (item != null) this.supportedMax.put(item, maxSupported);
    }

    public Map<ItemStack, Integer> getSupported() {
        return this.supportedMax;
    }
}
