/*
 * Decides which optional mod integrations to run, then forwards every lifecycle phase to them.
 * preInit filters ENTRIES by modsLoaded(), builds each matching compat, and stores it in the
 * loaded list. Every later phase walks that same list in ENTRIES order. Any RuntimeException a
 * compat throws is rethrown as an IllegalStateException naming the mod and the phase.
 */
package com.evrerio.gtnl.loader;

import com.gtnewhorizon.gtnhlib.util.data.IMod;
import com.gtnllib.mod.ModList;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.compat.IModCompat;
import com.evrerio.gtnl.compat.avaritia.AvaritiaCompat;
import com.evrerio.gtnl.compat.betterquesting.QuestLoader;
import com.evrerio.gtnl.compat.bogosorter.BogoSorterCompat;
import com.evrerio.gtnl.compat.craftingtweaks.CraftingTweaksCompat;
import com.evrerio.gtnl.compat.galaxyspace.GalaxySpaceCompat;
import com.evrerio.gtnl.compat.nei.NEICompat;
import com.evrerio.gtnl.compat.nutrition.NutrientLoader;
import com.evrerio.gtnl.compat.thaumcraft.TCResearches;
import com.evrerio.gtnl.compat.thaumicenergistics.ThaumicEnergisticsCompat;
import com.evrerio.gtnl.compat.waila.WailaLoader;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.enums.Mods;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class CompatLoader implements IContentLoader {

    /**
     * Every third-party mod this addon has a compat for: the mod itself plus any
     * extra mods that must also be present for the compat to be used.
     * Factories stay lazy so a compat is only created when its mods are present.
     */
    public static final List<Entry> ENTRIES = List.of(
        new Entry(Mods.BetterQuesting, QuestLoader::new, ModList.BetterQuestingAPI),
        new Entry(Mods.Waila, WailaLoader::new),
        new Entry(Mods.Thaumcraft, TCResearches::new),
        new Entry(Mods.ThaumicEnergistics, ThaumicEnergisticsCompat::new),
        new Entry(Mods.GalaxySpace, GalaxySpaceCompat::new, Mods.StevesCarts2, Mods.Railcraft, Mods.IronTanks, Mods.GraviSuite),
        new Entry(ModList.CraftingTweaks, CraftingTweaksCompat::new),
        new Entry(Mods.InventoryBogoSorter, BogoSorterCompat::new),
        new Entry(Mods.Nutrition, NutrientLoader::new),
        new Entry(ModList.NotEnoughItems, NEICompat::new),
        new Entry(Mods.Avaritia, AvaritiaCompat::new));

    /**
     * A compat registration. {@code modsLoaded()} checks the mod and every mod in
     * {@code alsoRequired} before the compat is instantiated.
     */
    public record Entry(IMod mod, Supplier<IModCompat> factory, List<IMod> alsoRequired) {

        /**
         * Lets callers list extra mods inline. With none, alsoRequired becomes an empty list, and
         * the check depends only on mod. List.of also rejects null elements.
         */
        public Entry(IMod mod, Supplier<IModCompat> factory, IMod... alsoRequired) {
            this(mod, factory, List.of(alsoRequired));
        }

        /**
         * allMatch on an empty list is true. For example, the GalaxySpace entry is active only if
         * GalaxySpace and all four extra mods report loaded.
         */
        public boolean modsLoaded() {
            return mod.isModLoaded() && alsoRequired.stream()
                .allMatch(IMod::isModLoaded);
        }
    }

    /** An {@link Entry} whose compat was instantiated. */
    private record Loaded(IMod mod, IModCompat compat) {}

    /**
     * Filled only in preInit. Every later phase reads this list, so compats skipped there never
     * receive any later phase.
     */
    private final List<Loaded> loaded = new ObjectArrayList<>();

    @Override
    public String name() {
        return "compat";
    }

    @Override
    public void preInit() {
        // ENTRIES order decides both the creation order and the order in which every phase reaches
        // the compats.
        for (Entry entry : ENTRIES) {
            if (!entry.modsLoaded()) continue;
            // The factory is called only here, so a compat whose mods are absent is never
            // constructed.
            loaded.add(new Loaded(entry.mod(), entry.factory().get()));
            ScienceNotLeisure.LOG.info("GTNL compat for {} is active", entry.mod().getID());
        }

        // Runs only after the loop ends, so all compats are constructed before any of them gets
        // preInit.
        each("preInit", IModCompat::preInit);
    }

    @Override
    public void init() {
        each("init", IModCompat::init);
    }

    @Override
    public void postInit() {
        each("postInit", IModCompat::postInit);
    }

    @Override
    public void loadComplete() {
        each("loadComplete", IModCompat::loadComplete);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        // Same failure wrapping as each, written out for the client-only phase.
        for (Loaded l : loaded) {
            try {
                l.compat().clientPreInit();
            } catch (RuntimeException e) {
                throw failure(l, "clientPreInit", e);
            }
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientInit() {
        for (Loaded l : loaded) {
            try {
                l.compat().clientInit();
            } catch (RuntimeException e) {
                throw failure(l, "clientInit", e);
            }
        }
    }

    /**
     * Stops at the first compat that throws. Compats later in the list do not get that phase.
     * Errors pass through unwrapped, because only RuntimeException is caught.
     */
    private void each(String phase, Consumer<IModCompat> action) {
        for (Loaded l : loaded) {
            try {
                action.accept(l.compat());
            } catch (RuntimeException e) {
                throw failure(l, phase, e);
            }
        }
    }

    private static IllegalStateException failure(Loaded loaded, String phase, RuntimeException cause) {
        // The message joins the mod's getID() result with the phase name, for example "GTNL compat
        // for <id> failed in init". The original exception is kept as the cause.
        return new IllegalStateException("GTNL compat for " + loaded.mod().getID() + " failed in " + phase, cause);
    }
}
