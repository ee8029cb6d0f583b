// Stand-in for Avaritia's LudicrousItems: only what this mod calls.
package fox.spiteful.avaritia.items;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public final class LudicrousItems {

    public static Item bigPearl = new Item();
    public static Item armok_orb = new Item();
    /** Avaritia's materials by meta, each named after its type: 2 neutron pile, 3 neutron nugget, 4 neutronium ingot; registered at the mod's start. */
    public static Item resource = new Item() {

        private static final String[] TYPES = { "diamond_lattice", "crystal_matrix_ingot", "neutron_pile", "neutron_nugget",
            "neutronium_ingot" };

        @Override
        public String func_77667_c(ItemStack stack) {
            return super.func_77667_c(stack) + "." + TYPES[Math.clamp(stack.func_77960_j(), 0, TYPES.length - 1)];
        }
    }.func_77655_b("avaritia_resource").func_77627_a(true);

    private LudicrousItems() {}
}
