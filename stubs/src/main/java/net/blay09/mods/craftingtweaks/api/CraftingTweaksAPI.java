// Stand-in for Crafting Tweaks' CraftingTweaksAPI: keeps the tweak providers registered per container class.
package net.blay09.mods.craftingtweaks.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.inventory.Container;

public class CraftingTweaksAPI {

    private static final Map<Class<? extends Container>, SimpleTweakProvider> PROVIDERS = new LinkedHashMap<>();

    public static SimpleTweakProvider registerSimpleProvider(String modid, Class<? extends Container> clazz) {
        SimpleTweakProvider provider = new SimpleTweakProvider(modid);
        PROVIDERS.put(clazz, provider);
        return provider;
    }

    public static SimpleTweakProvider getProvider(Class<? extends Container> clazz) {
        return PROVIDERS.get(clazz);
    }
}
