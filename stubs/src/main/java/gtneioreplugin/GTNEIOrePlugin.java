// Stand-in for the GT NEI ore plugin's mod class: at its start it registers its dimension display item.
package gtneioreplugin;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;

import gtneioreplugin.plugin.item.ItemDimensionDisplay;

@Mod(modid = "gtneioreplugin", name = "GT NEI Ore Plugin", version = "1.0")
public class GTNEIOrePlugin {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        GameRegistry.registerItem(new ItemDimensionDisplay().func_77655_b("gtneioreplugin:dimensionDisplay"), "dimensionDisplay");
    }
}
