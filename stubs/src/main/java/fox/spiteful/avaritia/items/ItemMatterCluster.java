// Stand-in for Avaritia's ItemMatterCluster: only what this mod calls.
package fox.spiteful.avaritia.items;

import net.minecraft.item.Item;

public class ItemMatterCluster extends Item {

    public ItemMatterCluster() {}
}
