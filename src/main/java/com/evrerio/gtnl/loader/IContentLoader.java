package com.evrerio.gtnl.loader;

import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/**
 * One part of the mod's content; {@link ContentLoaders} runs each phase on every loader in turn.
 * Every phase but {@link #name()} is optional.
 */
public interface IContentLoader {

    String name();

    default void preInit() {}

    default void init() {}

    default void postInit() {}

    default void loadComplete() {}

    default void serverAboutToStart() {}

    default void serverStarting(FMLServerStartingEvent event) {}

    default void serverStopping() {}

    @SideOnly(Side.CLIENT)
    default void clientPreInit() {}

    @SideOnly(Side.CLIENT)
    default void clientInit() {}
}
