/*
 * Sets up the portal gun feature. Pre-init creates the two gun editions and registers the orb and
 * portal entities under mod-local ids 2 and 3, and the client init phase binds their item and
 * entity renderers. PortalGunPairs.OPENED is shared state keyed through entity ids, so it is
 * emptied both when a server is about to start and when it stops. Client init depends on pre-init
 * having filled portalGun and portalGunC137.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.entity.EntityPortalGunOrb;
import com.evrerio.gtnl.common.entity.EntityPortalGunPortal;
import com.evrerio.gtnl.common.item.items.PortalGun;
import com.evrerio.gtnl.common.portalgun.PortalGunPairs;
import com.evrerio.gtnl.common.render.entity.PortalGunOrbRender;
import com.evrerio.gtnl.common.render.entity.PortalGunPortalRender;
import com.evrerio.gtnl.common.render.item.ItemPortalGunRender;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.Item;
import net.minecraftforge.client.MinecraftForgeClient;

public class PortalGunLoader implements IContentLoader {

    public static Item portalGun;
    public static Item portalGunC137;

    @Override
    public String name() {
        return "portalgun";
    }

    @Override
    public void preInit() {
        // Both editions use the same PortalGun class and differ only in registry name and the
        // GTNLItemList entry they fill.
        portalGun = new PortalGun("portal_gun", GTNLItemList.PortalGun);
        portalGunC137 = new PortalGun("portal_gun_c137", GTNLItemList.PortalGunC137);
        // Mod-local ids 0 and 1 are taken by EntityLoader. The orb sends velocity for the client
        // trail; the portal's facing travels in its spawn data.
        EntityRegistry.registerModEntity(EntityPortalGunOrb.class, "PortalGunOrb", 2, ScienceNotLeisure.instance, 64, 1, true);
        // The portal is tracked within 64 blocks, updated every 20 ticks and sends no velocity,
        // while the orb updates every tick so its trail stays smooth.
        EntityRegistry.registerModEntity(EntityPortalGunPortal.class, "PortalGunPortal", 3, ScienceNotLeisure.instance, 64, 20, false);
    }

    @Override
    public void serverAboutToStart() {
        // Entity ids are reused between server runs, so no pair record may carry into the next.
        PortalGunPairs.OPENED.clear();
    }

    @Override
    public void serverStopping() {
        // Also cleared at stop, so nothing from the last world lingers in memory between runs.
        PortalGunPairs.OPENED.clear();
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientInit() {
        // The Edition value picks which gun model each item draws with. The items are the ones
        // pre-init created, so they are non-null here.
        MinecraftForgeClient.registerItemRenderer(portalGun, new ItemPortalGunRender(ItemPortalGunRender.Edition.TECH));
        MinecraftForgeClient.registerItemRenderer(portalGunC137, new ItemPortalGunRender(ItemPortalGunRender.Edition.C137));
        RenderingRegistry.registerEntityRenderingHandler(EntityPortalGunOrb.class, new PortalGunOrbRender());
        RenderingRegistry.registerEntityRenderingHandler(EntityPortalGunPortal.class, new PortalGunPortalRender());
    }
}
