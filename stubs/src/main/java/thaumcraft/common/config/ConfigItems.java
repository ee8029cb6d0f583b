// Stand-in for Thaumcraft 4's ConfigItems: only what this mod calls (made when Thaumcraft's items are).
package thaumcraft.common.config;

import net.minecraft.item.Item;

import thaumcraft.common.items.ItemWispEssence;

public class ConfigItems {

    public static Item itemWispEssence = new ItemWispEssence();
}
