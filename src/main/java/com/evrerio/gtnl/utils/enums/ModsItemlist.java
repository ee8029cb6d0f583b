/*
 * Names items of other mods by mod ID, registry name and meta, and builds stacks of them on
 * demand. Each constant only stores its three values. get resolves the item through the game
 * registry at call time, so a constant whose mod is absent still exists and just yields null.
 */
package com.evrerio.gtnl.utils.enums;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Items of other mods that the recipes use, looked up by registry name when asked for. get returns
 * null while the mod or the item is absent.
 */
public enum ModsItemlist {

    EnderIOBlockPoweredSpawner("EnderIO", "blockPoweredSpawner", 0),
    EnderIOAttractorCrystal("EnderIO", "itemMaterial", 6),
    BloodMagicDaggerOfSacrifice("AWWayofTime", "daggerOfSacrifice", 0),
    BloodMagicAltar("AWWayofTime", "Altar", 0),
    BloodMagicMasterStone("AWWayofTime", "masterStone", 0),
    BloodMagicBlockWritingTable("AWWayofTime", "blockWritingTable", 0),
    BloodMagicAwakenedActivationCrystal("AWWayofTime", "activationCrystal", 1),
    BloodMagicRitualDiviner("AWWayofTime", "itemRitualDiviner", 0),
    BloodArsenalLpMaterializer("BloodArsenal", "lp_materializer", 0),
    BloodArsenalLifeInfuser("BloodArsenal", "life_infuser", 0),
    StorageDrawersUpgradeTemplate("StorageDrawers", "upgradeTemplate", 0),
    StorageDrawersController("StorageDrawers", "controller", 0),
    HardcoreEnderExpansionEndPowderOre("HardcoreEnderExpansion", "end_powder_ore", 0);

    public final String modId;
    public final String name;
    public final int meta;

    ModsItemlist(String modId, String name, int meta) {
        this.modId = modId;
        this.name = name;
        this.meta = meta;
    }

    public ItemStack get(long amount) {
        // The lookup runs again on every call; nothing is cached.
        Item item = GameRegistry.findItem(modId, name);
        // The long amount is narrowed to int, so it comes through unchanged only inside int range;
        // EnderIOAttractorCrystal.get(4) gives four itemMaterial at meta 6.
        return item == null ? null : new ItemStack(item, (int) amount, meta);
    }
}
