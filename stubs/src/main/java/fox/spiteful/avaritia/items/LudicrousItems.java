// Stand-in for Avaritia's LudicrousItems: only what this mod calls.
package fox.spiteful.avaritia.items;

import net.minecraft.item.Item;

public final class LudicrousItems {

    public static Item bigPearl = new Item();
    public static Item armok_orb = new Item();

    private LudicrousItems() {}
}
