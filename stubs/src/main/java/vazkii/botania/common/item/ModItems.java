// Stand-in for Botania's ModItems: only the items this mod's machines take.
package vazkii.botania.common.item;

import net.minecraft.item.Item;

import cpw.mods.fml.common.registry.GameRegistry;

public final class ModItems {

    public static final Item manaTablet = GameRegistry.registerItem(new ItemManaTablet(), "manaTablet");

    private ModItems() {}
}
