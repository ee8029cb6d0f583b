package com.cyberel;

import com.cyberel.common.BlockLoader;
import com.cyberel.common.ItemLoader;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

/**
 * The second mod container: the Re Avaritia content ("cyberel" textures, registry names and
 * entities) is registered under this mod id.
 */
@Mod(modid = CybeRel.MODID, name = CybeRel.NAME, version = "1.0", dependencies = "after:sciencenotleisure")
public class CybeRel {

    public static final String MODID = "cyberel";
    public static final String NAME = "CybeRel";

    @Mod.Instance(MODID)
    public static CybeRel instance;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        BlockLoader.init();
        ItemLoader.init();
    }
}
