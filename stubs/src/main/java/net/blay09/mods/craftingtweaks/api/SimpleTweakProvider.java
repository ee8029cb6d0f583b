// Stand-in for Crafting Tweaks' SimpleTweakProvider: the tweak buttons of a container with a vanilla 3x3 grid (slots 1-9).
package net.blay09.mods.craftingtweaks.api;

public class SimpleTweakProvider {

    private final String modid;

    public SimpleTweakProvider(String modid) {
        this.modid = modid;
    }

    public String getModId() {
        return modid;
    }
}
