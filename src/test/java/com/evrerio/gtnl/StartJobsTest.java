/*
 * Checks the mod's startup in two ways. Some tests launch a child JVM on the test class path, send
 * console input on stdin, and assert on its merged output and exit status, the config files it
 * writes, and a ledger file named by an environment variable. Two of these tests run the same run
 * directory twice, so the second launch sees what the first saved. The other tests start the host
 * in-process through CoreHost.host() and check config saving, config migration, the config screen,
 * and mixin behaviour directly.
 */
package com.evrerio.gtnl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.launchwrapper.host.HostLaunch;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.ConfigurationManager;
import com.gtnewhorizon.gtnhlib.config.SimpleGuiConfig;
import com.gtnewhorizon.gtnhlib.config.SimpleGuiFactory;
import com.gtnllib.mod.ModList;
import com.evrerio.gtnl.api.TickrateAPI;
import com.evrerio.gtnl.api.mixinHelper.GTNLNBTTagList;
import com.evrerio.gtnl.api.mixinHelper.LargeInventoryCrafting;
import com.evrerio.gtnl.config.ClientConfig;
import com.evrerio.gtnl.config.ConfigMigration;
import com.evrerio.gtnl.config.ConfigRegistry;
import com.evrerio.gtnl.core.CoreHost;
import com.evrerio.gtnl.utils.enums.ModsItemlist;

import cpw.mods.fml.common.Mod;

import gregtech.api.enums.Mods;

/** The README's start in a child JVM, configs, the config screen and the mixins applied at start. */
class StartJobsTest {

    /**
     * The child's exit status and its stdout and stderr merged into one string.
     */
    private record Run(int status, String output) {}

    /** Starts the mod as the README does: Main on the test's class path, the console on standard input. */
    private static Run start(Path runDir, String input, Map<String, String> env, String... absentMods)
        throws IOException, InterruptedException {
        return start("net.minecraft.client.main.Main", runDir, input, env, absentMods);
    }

    /**
     * The child gets the same class path as HostLaunch, the java binary of the running JVM, and
     * TieredStopAtLevel=1 as a JVM flag. host.runDir, host.tickSource and a comma-joined
     * host.absentMods are set as system properties; host.absentMods is empty when no mod is given.
     * The given environment entries are added to the inherited ones.
     */
    private static Run start(String main, Path runDir, String input, Map<String, String> env, String... absentMods)
        throws IOException, InterruptedException {
        String classPath = HostLaunch.classPath().stream().map(URL::getPath).collect(Collectors.joining(File.pathSeparator));
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-XX:TieredStopAtLevel=1", "-cp", classPath, "-Dhost.runDir=" + runDir, "-Dhost.tickSource=" + TickrateAPI.class.getName(),
            "-Dhost.absentMods=" + String.join(",", absentMods), main).redirectErrorStream(true);
        builder.environment().putAll(env);
        Process process = builder.start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin after the input gives the child's console end of input.
        process.getOutputStream().close();
        // readAllBytes blocks until the child closes its output, so the 60-second limit applies
        // only to the wait after that.
        byte[] out = process.getInputStream().readAllBytes();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the start did not end");
        return new Run(process.exitValue(), new String(out, StandardCharsets.UTF_8));
    }

    @Test
    void theReadmeStartRunsTheConsoleWritesConfigsAndTheLedger(@TempDir Path dir) throws Exception {
        Path configs = dir.resolve("run/config/GTNotLeisure");
        Files.createDirectories(configs);
        // A value edited in a file is read into its field at the next start (and so written back).
        Files.writeString(configs.resolve("general.cfg"), "tickrate {\n    D:defaultTickrate=40.0\n}\n");
        Path ledger = dir.resolve("ledger.txt");
        // The four input lines are two /kill attempts, a chat line and an unknown command; the
        // ledger path goes to the child through GTNL_COMPAT_SNAPSHOT.
        Run run = start(dir.resolve("run"), "/kill Nobody\n/kill Player\nhello\n/nosuch\n", Map.of("GTNL_COMPAT_SNAPSHOT", ledger.toString()));
        String out = run.output();
        assertEquals(0, run.status(), out);
        assertTrue(out.contains("Mixins: mixins.sciencenotleisure.json through sponge-mixin"), out);
        assertTrue(out.contains("Constructed mod sciencenotleisure (GTNotLeisure"), out);
        assertTrue(out.contains("Constructed mod cyberel"), out);
        for (String phase : new String[] { "PreInitialization", "Initialization", "PostInitialization", "LoadComplete",
            "ServerAboutToStart", "ServerStarting", "ServerStopping" }) {
            // The stood-in mods that register content at their start run beside the two.
            assertTrue(out.matches("(?s).*FML" + phase + "Event done for \\[[^]]*sciencenotleisure, cyberel[^]]*].*"),
                phase + "\n" + out);
        }
        // Typed as the player: /kill (KillCommandHooks through the mixin) finds no "Nobody", then kills the player; a chat
        // line comes back with the player's name, an unknown command is said to be one, all in English.
        int notFound = out.indexOf("[CHAT] That player cannot be found");
        int killed = out.indexOf("[CHAT] Ouch! That looked like it hurt");
        int chat = out.indexOf("[CHAT] <Player> hello");
        // Each index must be larger than the one before, so the four replies appear in the order
        // they were typed.
        assertTrue(notFound > 0 && killed > notFound && chat > killed
            && out.indexOf("[CHAT] Unknown command. Try /help for a list of commands") > chat, out);
        assertTrue(out.indexOf("Integrated server stopped") > out.indexOf("FMLServerStoppingEvent done"), out);

        // In each row the first entry is the file name without ".cfg" and the rest are categories
        // that file must contain.
        String[][] categories = { { "general", "debug", "effect", "message", "minecraft", "other", "tickrate", "wireless" },
            { "item", "item" }, { "machine", "machine" }, { "recipe", "recipe" }, { "re_avaritia", "re_avaritia" },
            { "client", "client", "sound", "mini_terminal", "quantum_crafting", "screen_theme", "yog_sothoth_terminal" } };
        for (String[] file : categories) {
            String text = Files.readString(configs.resolve(file[0] + ".cfg"));
            // The leading newline makes the match a category header at the start of a line, not a
            // substring of a key.
            for (int i = 1; i < file.length; i++) assertTrue(text.contains("\n" + file[i] + " {"), file[0] + ": " + file[i]);
        }
        // The 40.0 written before the start is still present after the child rewrites the file.
        assertTrue(Files.readString(configs.resolve("general.cfg")).contains("D:defaultTickrate=40.0"));

        List<String> lines = Files.readAllLines(ledger);
        List<String> sorted = new ArrayList<>(lines);
        // A null comparator sorts by natural order, so the ledger must already be in sorted order.
        sorted.sort(null);
        assertEquals(sorted, lines);
        for (String section : new String[] { "item", "block", "tile", "entity", "machine", "potion", "saveddata", "gui",
            "packet", "config" }) {
            assertTrue(lines.stream().anyMatch(l -> l.startsWith(section + " ")), section);
        }
        assertTrue(lines.contains("packet 000 CelestweaveConcealPacket"), lines.toString());
        assertTrue(lines.contains("config tickrate.D:defaultTickrate"), lines.toString());
    }

    @Test
    void worldDataSavedWhenTheServerStopsIsLoadedAtTheNextStart(@TempDir Path dir) throws Exception {
        // The mod's steam network and GregTech's wireless EU.
        String steam = "[CHAT] Player's team holds 500 steam in the global steam network.";
        String eu = "[CHAT] Player holds 12345 EU in the wireless energy network.";
        for (String input : List.of("/steam_network Player set 500\n/energy_network Player set 12345\n",
            "/steam_network Player\n/energy_network Player\n")) {
            // Both launches use the same run directory: the first sets the values, the second only
            // queries them, and both must report the same values.
            Run run = start(dir.resolve("run"), input, Map.of());
            assertTrue(run.status() == 0 && run.output().contains(steam) && run.output().contains(eu), run.output());
        }
    }

    // In one run directory, what the player set up with the mouse and keys is saved when the host stops
    // and is there at the next start in a new JVM (RestartPhases has both starts).
    @Test
    void theWorldAndThePlayerSavedWhenTheHostStopsAreThereAtTheNextStart(@TempDir Path dir) throws Exception {
        // "stop" runs before "start" in the same directory, each in a new JVM with RestartPhases
        // as the main class and empty input.
        for (String phase : List.of("stop", "start")) {
            Run run = start(RestartPhases.class.getName(), dir.resolve("run"), "", Map.of("RESTART_PHASE", phase));
            assertTrue(run.status() == 0 && run.output().contains("Phase " + phase + " passed"), run.output());
        }
    }

    @Test
    void anExpectedModThatIsAbsentStopsTheStart(@TempDir Path dir) throws Exception {
        Path ledger = dir.resolve("ledger.txt");
        // NoSuchMod is expected present but is not, so the start must exit with 1 after checking
        // gregtech, and the ledger must not be written.
        Run run = start(dir.resolve("run"), "", Map.of("GTNL_COMPAT_SNAPSHOT", ledger.toString(),
            "GTNL_EXPECT_PRESENT_MODS", "gregtech, NoSuchMod"));
        assertEquals(1, run.status(), run.output());
        assertTrue(run.output().contains("GTNL smoke verified present gregtech"), run.output());
        assertTrue(run.output().contains("Startup smoke: expected NoSuchMod present"), run.output());
        assertFalse(Files.exists(ledger));
    }

    @Test
    void theStartRunsWithEachCheckedModAbsentInTurn(@TempDir Path dir) {
        // A TreeSet removes duplicate ids that the enums share with the literals and keeps the
        // order sorted.
        Set<String> checked = new TreeSet<>(List.of("nech", "BuildCraft|Transport", "CoFHAPI|energy", "Forestry"));
        for (Mods mod : Mods.values()) checked.add(mod.ID);
        for (ModList mod : ModList.values()) checked.add(mod.getID());
        for (ModsItemlist item : ModsItemlist.values()) checked.add(item.modId);
        List<String> failed = checked.parallelStream().filter(modid -> {
            try {
                // Each id gets its own run directory, with '|' replaced by '_' in the name, so the
                // parallel launches do not share files.
                Run run = start(dir.resolve(modid.replace('|', '_')), "", Map.of(), modid);
                // An id fails if its start exits non-zero, does not report the mod as absent, or
                // never reaches the server stopping event.
                return run.status() != 0 || !run.output().contains("Mod " + modid + " counts as absent")
                    || !run.output().contains("FMLServerStoppingEvent done");
            } catch (IOException | InterruptedException e) {
                // A launch that could not run or was interrupted also counts as failed.
                return true;
            }
        }).toList();
        // Comparing with an empty list makes the failure message name every failing id.
        assertEquals(List.of(), failed);
    }

    @Config(modid = "sciencenotleisure", category = "never", configSubDirectory = "GTNotLeisure", filename = "never")
    static class NeverRegistered {

        public static boolean flag = true;
    }

    @Test
    void savingWritesOnlyRegisteredConfigs() throws IOException {
        CoreHost.host();
        Path client = ConfigurationManager.getConfig(ClientConfig.class).toPath();
        int before = ClientConfig.railgunFxDistance;
        // The finally block restores the field and saves again, so the client config file ends as
        // it was before the test.
        try {
            ClientConfig.railgunFxDistance = 100;
            // A set with a class never registered saves nothing, not even the registered one.
            ConfigRegistry.save(ClientConfig.class, NeverRegistered.class);
            assertFalse(Files.readString(client).contains("I:railgunFxDistance=100"));
            assertFalse(Files.exists(client.resolveSibling("never.cfg")));
            ConfigRegistry.save(ClientConfig.class);
            assertTrue(Files.readString(client).contains("I:railgunFxDistance=100"));
        } finally {
            ClientConfig.railgunFxDistance = before;
            ConfigRegistry.save(ClientConfig.class);
        }
    }

    @Test
    void migrationSkipsPresentCategoriesAndMissingFiles(@TempDir Path dir) throws IOException {
        Path sub = Files.createDirectories(dir.resolve("GTNotLeisure"));
        // The old single file enables debug mode, while general.cfg already has a debug category
        // that disables it.
        Files.writeString(sub.resolve("GTNotLeisure.cfg"), "general {\n    debug {\n        B:enableDebugMode=true\n    }\n}\n");
        Files.writeString(sub.resolve("general.cfg"), "debug {\n    B:enableDebugMode=false\n}\n");
        ConfigMigration.migrate(dir.toFile(), false);
        String general = Files.readString(sub.resolve("general.cfg"));
        // Migration leaves the existing category alone and renames the old file with a .bak
        // suffix.
        assertTrue(general.contains("enableDebugMode=false") && !general.contains("enableDebugMode=true"), general);
        assertTrue(Files.exists(sub.resolve("GTNotLeisure.cfg.bak")));

        Path empty = Files.createDirectories(dir.resolve("empty"));
        // A config directory with no files stays empty: the walk finds only the directory itself.
        ConfigMigration.migrate(empty.toFile(), true);
        try (var files = Files.walk(empty)) {
            assertEquals(List.of(empty), files.toList());
        }
    }

    @Test
    void theModsConfigScreenListsTheGuiConfigs() throws Exception {
        CoreHost.host();
        // What the mod list does for "Config": the @Mod's guiFactory gives the screen class, built on the parent.
        String factory = ScienceNotLeisure.class.getAnnotation(Mod.class).guiFactory();
        // The class is loaded with the mod class's own loader, so it is the same class the mod
        // list would use.
        Class<?> type = Class.forName(factory, true, ScienceNotLeisure.class.getClassLoader());
        Class<? extends GuiScreen> screen = ((SimpleGuiFactory) type.getDeclaredConstructor().newInstance()).mainConfigGuiClass();
        GuiScreen parent = new GuiScreen();
        SimpleGuiConfig gui = assertInstanceOf(SimpleGuiConfig.class, screen.getConstructor(GuiScreen.class).newInstance(parent));
        assertEquals("GTNotLeisure", gui.title);
        assertEquals("sciencenotleisure", gui.modID);
        assertSame(parent, gui.parentScreen);
        assertEquals(List.of(ConfigRegistry.gui()), gui.configClasses);
    }

    @Test
    void mixinsAreAppliedAtStart() {
        CoreHost.host();
        // The mixin makes every InventoryCrafting a LargeInventoryCrafting; its assembler size
        // starts at 1 and keeps a value that is set.
        LargeInventoryCrafting crafting = assertInstanceOf(LargeInventoryCrafting.class, new InventoryCrafting(null, 3, 3));
        assertEquals(1L, crafting.getAssemblerSize());
        crafting.setAssemblerSize(64);
        assertEquals(64L, crafting.getAssemblerSize());

        NBTTagList list = new NBTTagList();
        NBTBase[] tags = { new NBTTagString("one"), new NBTTagString("two"), new NBTTagString("three") };
        for (NBTBase tag : tags) list.func_74742_a(tag);
        List<NBTBase> seen = new ArrayList<>();
        // The list is iterable through GTNLNBTTagList in insertion order, and snl$getNbtList
        // returns the same tags in that order.
        for (NBTBase tag : assertInstanceOf(GTNLNBTTagList.class, list)) seen.add(tag);
        assertEquals(List.of(tags), seen);
        assertArrayEquals(tags, ((GTNLNBTTagList) list).snl$getNbtList());

        // /kill runs KillCommandHooks at permission level 2 (the console run above kills through it).
        var kill = CoreHost.host().server().func_71187_D().func_71555_a().get("kill");
        assertEquals(2, ((net.minecraft.command.CommandBase) kill).func_82362_a());
        // CoreHost.command returns "/kill" for "/kill a b", the input up to the first argument.
        assertEquals("/kill", CoreHost.command("/kill a b"));
    }
}
