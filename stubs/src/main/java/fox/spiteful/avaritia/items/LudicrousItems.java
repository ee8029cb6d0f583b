// Stand-in for Avaritia's LudicrousItems: only what this mod calls.
package fox.spiteful.avaritia.items;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;

public final class LudicrousItems {

    public static Item bigPearl = new Item();
    public static Item armok_orb = new Item();
    /** Avaritia's materials by meta: 2 neutron pile, 3 neutron nugget, 4 neutronium ingot. */
    public static Item resource = GameRegistry.registerItem(new Item().func_77627_a(true), "avaritia_resource");

    private LudicrousItems() {}
}
