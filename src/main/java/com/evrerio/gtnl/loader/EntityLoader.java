/*
 * Registers the mod's saddle slime and player leash knot entities in pre-init under mod-local ids
 * 0 and 1; PortalGunLoader continues from id 2.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.entity.EntityPlayerLeashKnot;
import com.evrerio.gtnl.common.entity.EntitySaddleSlime;

import cpw.mods.fml.common.registry.EntityRegistry;

public class EntityLoader implements IContentLoader {

    @Override
    public String name() {
        return "entities";
    }

    @Override
    public void preInit() {
        // Mod-local ids must stay unique within this mod and unchanged between versions.
        EntityRegistry.registerModEntity(EntitySaddleSlime.class, "SaddleSlime", 0, ScienceNotLeisure.instance, 80, 3, true);
        // The knot uses a tracking range of 160 and an update interval of Integer.MAX_VALUE ticks,
        // so after spawning it gets no periodic position updates, and no velocity is sent.
        EntityRegistry.registerModEntity(EntityPlayerLeashKnot.class, "PlayerLeashKnot", 1, ScienceNotLeisure.instance, 160, Integer.MAX_VALUE, false);
    }
}
