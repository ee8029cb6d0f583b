/*
 * Builds and registers the electromagnetic railgun and its module item in pre-init and exposes
 * both through static fields and GTNLItemList stacks. On the client, the effects are registered in
 * client pre-init, and the railgun's item renderer is bound in client init, which needs the
 * railgun object created in pre-init.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.railgun.RailgunClientFx;
import com.evrerio.gtnl.common.item.GTNLCreativeTabs;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;
import com.evrerio.gtnl.common.item.items.equipment.RailgunModuleItem;
import com.evrerio.gtnl.common.render.item.ItemElectromagneticRailgunRender;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.ItemStack;
import net.minecraftforge.client.MinecraftForgeClient;

public class RailgunLoader implements IContentLoader {

    public static ElectromagneticRailgun railgun;
    public static RailgunModuleItem module;

    @Override
    public String name() {
        return "railgun";
    }

    @Override
    public void preInit() {
        railgun = new ElectromagneticRailgun();
        // The chain's return value is dropped, because the field keeps its ElectromagneticRailgun
        // type; the setters act on that same object.
        railgun.func_77655_b("gtnl.electromagnetic_railgun")
            .func_111206_d("sciencenotleisure:electromagnetic_railgun")
            .func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(railgun, "electromagnetic_railgun");
        // The stack is made only after registerItem, once the item is registered.
        GTNLItemList.ElectromagneticRailgun.set(new ItemStack(railgun));
        // The module item registers itself under its name.
        module = new RailgunModuleItem();
        GTNLItemList.RailgunModule.set(new ItemStack(module));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        RailgunClientFx.register();
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientInit() {
        MinecraftForgeClient.registerItemRenderer(railgun, new ItemElectromagneticRailgunRender());
    }
}
