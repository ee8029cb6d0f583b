// Stand-in for Forge 1.7.10's MinecraftForgeClient: only what this mod calls.
package net.minecraftforge.client;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.item.Item;

public class MinecraftForgeClient {

    private static final Map<Item, IItemRenderer> customItemRenderers = new IdentityHashMap<>();

    public static void registerItemRenderer(Item item, IItemRenderer renderer) {
        customItemRenderers.put(item, renderer);
    }
}
