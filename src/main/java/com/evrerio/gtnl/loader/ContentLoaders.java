/*
 * Drives every content loader through the loading lifecycle, using one static phase value that the
 * lifecycle methods check and advance. Each step from preInit to loadComplete first moves the
 * phase forward exactly one step, then calls the matching hook on each entry of LOADERS in list
 * order. Calling a step out of order or twice throws IllegalStateException before any loader runs.
 * The client and server hooks only check the phase and never change it.
 */
package com.evrerio.gtnl.loader;

import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.function.Consumer;

/**
 * Single registry of every content-loading phase.
 * <p>
 * Ordering contract: every {@link IContentLoader} receives each phase exactly once,
 * in the order of {@link #LOADERS}.
 * </p>
 */
public class ContentLoaders {

    /**
     * List order is the call order for every hook, and List.of makes the list unmodifiable.
     */
    public static final List<IContentLoader> LOADERS = List.of(
        new EffectLoader(),
        new EntityLoader(),
        new BlockLoader.Card(),
        new ItemLoader.Card(),
        new MaterialLoader(),
        new MachineLoader(),
        new MELoader(),
        new CompatLoader(),
        new RecipeLoader(),
        new AchievementsLoader(),
        new CelestweaveLoader(),
        new RailgunLoader(),
        new PortalGunLoader(),
        new EquipmentLoader(),
        new WirelessLoader(),
        new MiniTerminalLoader(),
        new YogSothothLoader(),
        new QuantumLoader(),
        new BeamFormerLoader(),
        new SteamLoader(),
        new StellarLoader(),
        new GreenhouseLoader(),
        new DetravLoader(),
        new TickrateLoader(),
        new VoidMinerLoader(),
        new TextEffectLoader(),
        new CommandLoader(),
        new RenderLoader());

    /**
     * Phases are listed in lifecycle order; advance moves exactly one step, and nothing moves the
     * phase past LOAD_COMPLETE.
     */
    public enum Phase {
        NOT_STARTED,
        PRE_INIT,
        INIT,
        POST_INIT,
        LOAD_COMPLETE
    }

    private static Phase phase = Phase.NOT_STARTED;

    public static Phase phase() {
        return phase;
    }

    public static void preInit() {
        advance(Phase.NOT_STARTED, Phase.PRE_INIT);
        run("preInit", IContentLoader::preInit);
    }

    public static void init() {
        advance(Phase.PRE_INIT, Phase.INIT);
        run("init", IContentLoader::init);
    }

    public static void postInit() {
        advance(Phase.INIT, Phase.POST_INIT);
        run("postInit", IContentLoader::postInit);
    }

    public static void loadComplete() {
        advance(Phase.POST_INIT, Phase.LOAD_COMPLETE);
        run("loadComplete", IContentLoader::loadComplete);
        // Runs only if every loader's loadComplete returned without throwing.
        CompatSnapshot.writeIfRequested();
    }

    public static void serverAboutToStart() {
        // Nothing moves the phase past LOAD_COMPLETE, so this check passes on every later call and
        // the server hooks can run repeatedly.
        require(Phase.LOAD_COMPLETE, "serverAboutToStart");
        run("serverAboutToStart", IContentLoader::serverAboutToStart);
    }

    public static void serverStarting(FMLServerStartingEvent event) {
        require(Phase.LOAD_COMPLETE, "serverStarting");
        run("serverStarting", loader -> loader.serverStarting(event));
    }

    public static void serverStopping() {
        // No phase is required.
        run("serverStopping", IContentLoader::serverStopping);
    }

    @SideOnly(Side.CLIENT)
    public static void clientPreInit() {
        // Passes only between preInit and init, so the client hook must be called after preInit
        // and before init.
        require(Phase.PRE_INIT, "clientPreInit");
        run("clientPreInit", IContentLoader::clientPreInit);
    }

    @SideOnly(Side.CLIENT)
    public static void clientInit() {
        require(Phase.INIT, "clientInit");
        run("clientInit", IContentLoader::clientInit);
    }

    private static void advance(Phase expected, Phase next) {
        // The target phase name is used as the step, so calling init twice reports "ran INIT while
        // in phase INIT; it must run in phase PRE_INIT".
        require(expected, next.name());
        // The phase is set before any loader runs, so if a loader then fails, the phase stays
        // advanced and the same step cannot be retried.
        phase = next;
    }

    private static void require(Phase expected, String step) {
        if (phase != expected) {
            throw new IllegalStateException(
                "GTNL content loading ran " + step
                    + " while in phase "
                    + phase
                    + "; it must run in phase "
                    + expected);
        }
    }

    /**
     * Inside this method, the String parameter hides the static phase field.
     */
    private static void run(String phase, Consumer<IContentLoader> action) {
        for (IContentLoader loader : LOADERS) {
            try {
                action.accept(loader);
            } catch (RuntimeException e) {
                // The first failing loader ends the pass, so later loaders skip this hook; Errors
                // are not caught and pass through unwrapped.
                throw failure(loader, phase, e);
            }
        }
    }

    private static IllegalStateException failure(IContentLoader loader, String phase, RuntimeException cause) {
        return new IllegalStateException("GTNL content loader " + loader.name() + " failed in " + phase, cause);
    }
}
