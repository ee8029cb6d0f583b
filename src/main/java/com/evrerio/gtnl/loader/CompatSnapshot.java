/*
 * Writes one sorted text file listing everything this mod registers, one line per entry: items,
 * blocks, tile entities, entities and their ids, GregTech machine ids, potions, saved-data names,
 * GUI ids, network packet indices and config keys. writeIfRequested drives the whole run. It first
 * enforces mod-presence expectations from two environment variables, which can abort with an
 * exception before anything is written. It then reads the game registries, many of them through
 * reflection, and uses ours to keep only entries whose class sits under one of the mod's package
 * prefixes. packets and configKeys each add their own lines, and the combined list is sorted
 * before it is written.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.celestweave.CelestweaveBackpackData;
import com.evrerio.gtnl.common.steam.GlobalSteamWorldSavedData;
import com.evrerio.gtnl.common.stellar.StellarIrisWorldSavedData;
import com.evrerio.gtnl.common.wireless.WirelessFrequencyWorldSavedData;
import com.evrerio.gtnl.common.world.VoidWorldSavedData;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalStorage;
import com.evrerio.gtnl.config.ConfigRegistry;
import com.evrerio.gtnl.utils.enums.GuiType;
import com.evrerio.gtnl.utils.world.teams.TeamMigrationWorldSavedData;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.network.FMLIndexedMessageToMessageCodec;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.relauncher.ReflectionHelper;

import gnu.trove.map.hash.TObjectByteHashMap;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityList;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.potion.Potion;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.WorldSavedData;

/**
 * The opt-in compatibility ledger. Off unless {@code GTNL_COMPAT_SNAPSHOT} names the output file.
 */
public class CompatSnapshot {

    /** Our package prefixes. */
    private static final String[] PACKAGES = { "com.evrerio.gtnl.", "com.cyberel.", "com.gtnllib." };

    /**
     * The saved-data ledger, keyed by the saved-data class. The keys reference real classes, so
     * renaming a saved-data class fails compilation instead of silently drifting this ledger.
     */
    private static final Map<Class<? extends WorldSavedData>, String> SAVED_DATA = Map.of(
        CelestweaveBackpackData.class,
        "gtnl_celestweave_backpack",
        GlobalSteamWorldSavedData.class,
        "GregTech_WirelessSteamWorldSavedData",
        StellarIrisWorldSavedData.class,
        "GTNL_StellarIrisWorldData",
        WirelessFrequencyWorldSavedData.class,
        "GTNL_WirelessFrequencies",
        VoidWorldSavedData.class,
        "GTNL_VoidPlatformData",
        YogTerminalStorage.class,
        "GTNL_YogSothothTerminals",
        TeamMigrationWorldSavedData.class,
        "GTNL_TeamMigration");

    /**
     * Writes the snapshot when requested; a no-op otherwise.
     */
    public static void writeIfRequested() {
        // An unset or empty variable makes the whole method a no-op, including the mod checks
        // below.
        String target = System.getenv("GTNL_COMPAT_SNAPSHOT");
        if (target == null || target.isEmpty()) {
            return;
        }
        // Absent mods are checked before present ones, and the first mismatch throws
        // IllegalStateException out of this method, so no snapshot file is written.
        verifyExpectedMods("GTNL_EXPECT_ABSENT_MODS", false);
        verifyExpectedMods("GTNL_EXPECT_PRESENT_MODS", true);

        List<String> lines = new ObjectArrayList<>();
        // Items and blocks are filtered by the namespace of their registry name, while tiles,
        // entities, machines and potions are filtered by the package of their class through ours.
        String self = "sciencenotleisure:";

        for (Object key : Item.field_150901_e.func_148742_b()) {
            String name = String.valueOf(key);
            if (!name.startsWith(self) && !name.startsWith("cyberel:")) {
                continue;
            }
            Item item = (Item) Item.field_150901_e.func_82594_a(name);

            // Block items are skipped here because each block line already reports its item form.
            if (item instanceof ItemBlock) continue;

            // The default creative tab is a private field, read by either of its two field names;
            // tabName turns a null tab into "none".
            lines.add(
                "item " + name
                    + " lang="
                    + item.func_77658_a()
                    + " class="
                    + item.getClass()
                        .getSimpleName()
                    + " defaultTab="
                    + tabName(
                        (CreativeTabs) ReflectionHelper
                            .getPrivateValue(Item.class, item, "tabToDisplayOn", "field_77701_a")));
        }
        for (Object key : Block.field_149771_c.func_148742_b()) {
            String name = String.valueOf(key);
            if (!name.startsWith(self) && !name.startsWith("cyberel:")) {
                continue;
            }
            Block block = (Block) Block.field_149771_c.func_82594_a(name);
            // A block without an item form is written as itemForm=none.
            Item form = Item.func_150898_a(block);
            lines.add(
                "block " + name
                    + " lang="
                    + block.func_149739_a()
                    + " class="
                    + block.getClass()
                        .getSimpleName()
                    + " itemForm="
                    + (form == null ? "none"
                        : form.getClass()
                            .getSimpleName())
                    + " defaultTab="
                    + tabName(
                        (CreativeTabs) ReflectionHelper.getPrivateValue(
                            Block.class,
                            block,
                            "displayOnCreativeTab",
                            "field_149772_a")));
        }

        // The tile name map is a static field, which is why the instance argument is null.
        Map<String, Class<?>> tiles = (Map<String, Class<?>>) ReflectionHelper.getPrivateValue(
            TileEntity.class,
            null,
            "nameToClassMap",
            "field_145855_i");
        for (Map.Entry<String, Class<?>> entry : tiles.entrySet()) {
            // The tile's registered name comes from the map key, while membership is decided by
            // the class.
            if (ours(entry.getValue())) {
                lines.add("tile " + entry.getKey() + " class=" + entry.getValue().getSimpleName());
            }
        }
        // This map is keyed by entity class, and its value is the registered name that is printed.
        for (Object entry : EntityList.field_75626_c.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            if (ours((Class<?>) e.getKey())) {
                lines.add("entity " + e.getValue());
            }
        }
        // Unlike the other reflective reads, this one gives a single field name.
        Map<Class<?>, EntityRegistry.EntityRegistration> entities = (Map<Class<?>,
            EntityRegistry.EntityRegistration>) ReflectionHelper.getPrivateValue(
                EntityRegistry.class,
                EntityRegistry.instance(),
                "entityClassRegistrations");
        for (Map.Entry<Class<?>, EntityRegistry.EntityRegistration> entry : entities.entrySet()) {
            if (!ours(entry.getKey())) continue;
            EntityRegistry.EntityRegistration registration = entry.getValue();
            // Produces lines such as "entity-id modid:3 Name class=EntityFoo", using the per-mod
            // id from the registration.
            lines.add(
                "entity-id " + registration.getContainer()
                    .getModId() + ":"
                    + registration.getModEntityId()
                    + " "
                    + registration.getEntityName()
                    + " class="
                    + entry.getKey()
                        .getSimpleName());
        }

        // The array index is the machine's meta id, and empty slots are skipped.
        for (int id = 0; id < GregTechAPI.METATILEENTITIES.length; id++) {
            IMetaTileEntity machine = GregTechAPI.METATILEENTITIES[id];
            if (machine != null && ours(machine.getClass())) {
                lines.add(
                    "machine " + id
                        + " "
                        + machine.getMetaName()
                        + " class="
                        + machine.getClass()
                            .getSimpleName());
            }
        }
        for (Potion potion : Potion.field_76425_a) {
            if (potion != null && ours(potion.getClass())) {
                // Each potion line holds its numeric id followed by its name string.
                lines.add("potion " + potion.field_76415_H + " " + potion.func_76393_a());
            }
        }

        // Saved-data lines come from the fixed table, not from any world, so they appear even when
        // no world is loaded.
        for (Map.Entry<Class<? extends WorldSavedData>, String> entry : SAVED_DATA.entrySet()) {
            lines.add("saveddata " + entry.getValue() + " class=" + entry.getKey().getSimpleName());
        }

        for (GuiType gui : GuiType.values()) {
            lines.add("gui " + gui.getID() + " " + gui.name());
        }

        lines.addAll(packets());
        lines.addAll(configKeys());

        // Sorting makes the output independent of hash-map iteration order and groups lines by
        // their leading kind word. For example, "entity X" sorts before "entity-id ..." because a
        // space orders before a hyphen.
        Collections.sort(lines);
        try {
            // With no open options, Files.write creates the file or truncates an existing one.
            Files.write(
                new File(target).toPath(),
                lines,
                StandardCharsets.UTF_8);
            ScienceNotLeisure.LOG.info("GTNL compat snapshot written to {} ({} lines)", target, lines.size());
        } catch (IOException e) {
            // A write failure is only logged, so the caller never sees an exception from this
            // step.
            ScienceNotLeisure.LOG.error("Failed to write the GTNL compat snapshot to {}", target, e);
        }
    }

    /**
     * Checks the comma-separated mod ids in the given environment variable: each must be loaded when
     * {@code expectPresent} is set, and absent otherwise. Does nothing when the variable is unset or empty.
     *
     * @throws IllegalStateException on the first mod that does not match
     */
    private static void verifyExpectedMods(String variable, boolean expectPresent) {
        String expected = System.getenv(variable);
        if (expected == null || expected.isEmpty()) {
            return;
        }
        // Ids are split on commas and trimmed, so "a, b" checks "a" and "b".
        for (String modId : expected.split(",")) {
            modId = modId.trim();
            // A match happens when the loaded state equals the expectation. For example, with
            // expectPresent false and the mod not loaded, false == false passes.
            if (Loader.isModLoaded(modId) == expectPresent) {
                ScienceNotLeisure.LOG.info(
                    "GTNL smoke verified {} {}",
                    expectPresent ? "present" : "absent",
                    modId);
                continue;
            }
            throw new IllegalStateException(
                "Startup smoke: expected " + modId
                    + (expectPresent ? " present" : " absent"));
        }
    }

    /**
     * Whether a class belongs to one of our packages.
     */
    private static boolean ours(Class<?> type) {
        // A null class counts as foreign.
        if (type == null) {
            return false;
        }
        // The full class name includes the package, so nested and inner classes match as well.
        // Each prefix ends in a dot, so a package such as com.gtnllibx does not match.
        String name = type.getName();
        for (String prefix : PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String tabName(CreativeTabs tab) {
        // The label is read from a private field by either of its two names.
        return tab == null ? "none"
            : (String) ReflectionHelper.getPrivateValue(CreativeTabs.class, tab, "tabLabel", "field_78034_o");
    }

    /** The `index → class` table of the network channel's packets. */
    private static List<String> packets() {
        List<String> out = new ObjectArrayList<>();
        try {
            // The indexed codec is reached through the wrapper's private packetCodec field.
            Object codec = ReflectionHelper.getPrivateValue(
                SimpleNetworkWrapper.class,
                ScienceNotLeisure.network,
                "packetCodec");
            TObjectByteHashMap<Class<?>> types = (TObjectByteHashMap<Class<?>>) ReflectionHelper.getPrivateValue(
                FMLIndexedMessageToMessageCodec.class,
                (FMLIndexedMessageToMessageCodec) codec,
                "types");
            types.forEachEntry((type, id) -> {
                // The stored discriminator is a signed byte, so masking with 0xFF maps -1 to 255.
                // Zero-padding to three digits, for example 7 as 007, keeps the sorted text order
                // equal to numeric order.
                out.add(String.format("packet %03d %s", id & 0xFF, type.getSimpleName()));
                // Returning true tells forEachEntry to continue with the next entry.
                return true;
            });
        } catch (RuntimeException e) {
            // The packet ledger is best-effort: a failed read must not veto the rest of the snapshot.
            ScienceNotLeisure.LOG.error("Failed to read the GTNL packet ids for the compat snapshot", e);
            // A single marker line stands in for the whole packet table when reflection fails.
            out.add("packet unreadable");
        }
        return out;
    }

    /** The config-key ledger of every file in {@code GTNotLeisure/}. */
    private static List<String> configKeys() {
        List<String> out = new ObjectArrayList<>();
        for (String name : new String[] { ConfigRegistry.GENERAL_FILE, ConfigRegistry.ITEM_FILE, ConfigRegistry.MACHINE_FILE,
            ConfigRegistry.RECIPE_FILE, ConfigRegistry.RE_AVARITIA_FILE, ConfigRegistry.CLIENT_FILE }) {
            // Each file is resolved as config dir/DIRECTORY/name.cfg, and a missing file
            // contributes no lines.
            out.addAll(configKeys(new File(Loader.instance().getConfigDir(), ConfigRegistry.DIRECTORY + "/" + name + ".cfg")));
        }
        return out;
    }

    /**
     * The config-key ledger of one file: each {@code key = value} line is listed by its category
     * path and key only; values are left out.
     */
    private static List<String> configKeys(java.io.File config) {
        List<String> out = new ObjectArrayList<>();
        // A missing file, or a path that is not a regular file, yields an empty list.
        if (!config.isFile()) {
            return out;
        }
        // A stack of the category names currently open, innermost last.
        List<String> path = new ObjectArrayList<>();
        try {
            for (String raw : Files.readAllLines(config.toPath(), StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // A line ending in an opening brace opens a category, with quotes removed, so
                // "general" { pushes general.
                if (line.endsWith("{")) {
                    path.add(
                        line.substring(0, line.length() - 1)
                            .trim()
                            .replace("\"", ""));
                } else if (line.equals("}")) {
                    // A closing brace with no open category is ignored rather than failing.
                    if (!path.isEmpty()) {
                        path.remove(path.size() - 1);
                    }
                } else if (line.contains("=")) {
                    // The key is everything before the first equals sign. For example,
                    // B:enabled=true inside general then machines becomes "config
                    // general.machines.B:enabled". A key outside any category gets a leading dot,
                    // as in "config .key".
                    String key = line.substring(0, line.indexOf('='))
                        .trim();
                    out.add("config " + String.join(".", path) + "." + key);
                }
            }
        } catch (IOException e) {
            // Every line is read before parsing starts, so a read error leaves this file with no
            // entries, and the other files are still processed.
            ScienceNotLeisure.LOG.error("Failed to read the GTNL config for the compat snapshot", e);
        }
        return out;
    }
}
