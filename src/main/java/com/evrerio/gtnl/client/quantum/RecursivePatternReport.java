/*
 * Reports crafting cycles found among autocrafting patterns to the player as chat messages and
 * in-world block highlights. Each public entry point prints chat lines, using list for each cycle.
 * It fills an insertion-ordered map from machine coordinates to label keys through collect. It
 * then passes the map to the private highlight, which either prints a no-machines message or hands
 * the map to the block highlighter titled with the request's name. report picks the full listing
 * or the blocking-only listing from its manual flag, and register adds the key binding to the
 * client's controls.
 */
package com.evrerio.gtnl.client.quantum;

import appeng.api.storage.data.IAEStack;
import appeng.api.util.DimensionalCoord;
import appeng.api.util.NamedDimensionalCoord;
import appeng.client.render.highlighter.BlockPosHighlighter;

import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import cpw.mods.fml.client.registry.ClientRegistry;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.input.Keyboard;

public class RecursivePatternReport {

    /**
     * Caps how many cycle items appear on one chat line; the rest are summarized as "(+n)" by
     * items.
     */
    private static final int MAX_LISTED_ITEMS = 6;
    /**
     * Caps distinct highlight entries per report; once reached, collect adds nothing more, so
     * later cycles may get no highlights at all.
     */
    private static final int MAX_HIGHLIGHTS = 32;
    public static final KeyBinding HIGHLIGHT = new KeyBinding(
        "key.gtnl.highlight_recursive_patterns",
        Keyboard.KEY_H,
        "key.categories.gtnl");

    public static void register() {
        ClientRegistry.registerKeyBinding(HIGHLIGHT);
    }

    /**
     * An unbound binding has code KEY_NONE, so the first test stops a KEY_NONE event from counting
     * as a press of an unbound key.
     */
    public static boolean isHighlightKey(int key) {
        return key != Keyboard.KEY_NONE && key == HIGHLIGHT.func_151463_i();
    }

    /**
     * Gives the name of the currently bound key, so the blocked message can tell the player which
     * key to press.
     */
    public static String highlightKeyName() {
        return GameSettings.func_74298_c(HIGHLIGHT.func_151463_i());
    }

    public static void show(Minecraft minecraft, IAEStack<?> request, List<RecursivePatternFinder.Cycle> cycles) {
        EntityClientPlayerMP player = minecraft.field_71439_g;

        if (player == null) {
            return;
        }

        if (cycles.isEmpty()) {
            player.func_145747_a(
                new ChatComponentTranslation("gtnl.recursive_patterns.none", request.getDisplayName()));
            return;
        }

        // True when at least one cycle yields no net output; this decides which cycles get
        // highlighted below.
        boolean anyWithoutNet = false;

        for (RecursivePatternFinder.Cycle cycle : cycles) {
            anyWithoutNet |= !cycle.netOutput();
        }

        player.func_145747_a(
            new ChatComponentTranslation("gtnl.recursive_patterns.header", request.getDisplayName(), cycles.size()));

        // The linked map keeps insertion order, so highlights follow cycle order, and a repeated
        // key replaces its entry instead of adding a second one.
        Object2ObjectLinkedOpenHashMap<NamedDimensionalCoord, String[]> highlights = new Object2ObjectLinkedOpenHashMap<>();

        for (int i = 0; i < cycles.size(); i++) {
            RecursivePatternFinder.Cycle cycle = cycles.get(i);

            list(player, i + 1, cycle);

            // When some cycles have no net output, only those are highlighted
            if (!cycle.netOutput() || !anyWithoutNet) {
                // Example: with three cycles where only cycle 2 lacks net output, only cycle 2's
                // machines are collected; if all three have net output, all are collected.
                collect(highlights, cycle.patterns());
            }
        }

        highlight(player, highlights, request);
    }

    /**
     * Only blocking cycles are listed, but each keeps its position in index.cycles() as its
     * number, so the numbers match those of the full listing.
     */
    public static void showBlocking(Minecraft minecraft, CraftingCycleIndex index) {
        EntityClientPlayerMP player = minecraft.field_71439_g;

        // With nothing blocking, the method prints nothing at all.
        if (player == null || index.blocking()
            .isEmpty()) {
            return;
        }

        player.func_145747_a(
            new ChatComponentTranslation(
                "gtnl.recursive_patterns.blocked",
                index.request()
                    .getDisplayName(),
                index.blocking()
                    .size(),
                highlightKeyName()));

        Object2ObjectLinkedOpenHashMap<NamedDimensionalCoord, String[]> highlights = new Object2ObjectLinkedOpenHashMap<>();

        for (int i = 0; i < index.cycles()
            .size(); i++) {
            RecursivePatternFinder.Cycle cycle = index.cycles()
                .get(i);

            if (index.blocking()
                .contains(cycle)) {
                list(player, i + 1, cycle);
                collect(highlights, cycle.patterns());
            }
        }

        highlight(player, highlights, index.request());
    }

    public static void highlight(Minecraft minecraft, IAEStack<?> request,
        List<CraftingCycleIndex.Match> matches) {
        EntityClientPlayerMP player = minecraft.field_71439_g;

        if (player == null || matches.isEmpty()) {
            return;
        }

        // The set drops repeated cycle numbers but keeps first-seen order, e.g. matches in cycles
        // 3, 1, 3 give [3, 1]; the names list below still has one entry per match.
        IntLinkedOpenHashSet cycles = new IntLinkedOpenHashSet();
        Object2ObjectLinkedOpenHashMap<NamedDimensionalCoord, String[]> highlights = new Object2ObjectLinkedOpenHashMap<>();

        for (CraftingCycleIndex.Match match : matches) {
            cycles.add(match.number());
            // Each match wraps its single location in a list so it can reuse collect, which also
            // applies the highlight cap.
            collect(highlights, List.of(match.location()));
        }

        StringBuilder names = new StringBuilder();

        for (CraftingCycleIndex.Match match : matches) {
            if (names.length() > 0) {
                names.append(", ");
            }

            names.append(match.location().output().getDisplayName());
        }

        player.func_145747_a(
            new ChatComponentTranslation(
                "gtnl.recursive_patterns.highlighted",
                new IntArrayList(cycles).toString(),
                names.toString(),
                highlights.size()));

        highlight(player, highlights, request);
    }

    /**
     * Prints the cycle header, chosen by whether the cycle has net output, then one line per
     * pattern giving its output and how many machines hold it.
     */
    private static void list(EntityClientPlayerMP player, int number, RecursivePatternFinder.Cycle cycle) {
        player.func_145747_a(
            new ChatComponentTranslation(
                cycle.netOutput() ? "gtnl.recursive_patterns.cycle.net" : "gtnl.recursive_patterns.cycle.no_net",
                number,
                items(cycle.items())));

        for (RecursivePatternFinder.PatternLocation pattern : cycle.patterns()) {
            player.func_145747_a(
                new ChatComponentTranslation(
                    "gtnl.recursive_patterns.pattern",
                    pattern.output()
                        .getDisplayName(),
                    pattern.machines()
                        .size()));
        }
    }

    /**
     * The cap is checked before each put, so the map never exceeds MAX_HIGHLIGHTS entries; return
     * ends the whole collection, skipping every remaining pattern.
     */
    private static void collect(Map<NamedDimensionalCoord, String[]> highlights,
        List<RecursivePatternFinder.PatternLocation> patterns) {
        for (RecursivePatternFinder.PatternLocation pattern : patterns) {
            for (DimensionalCoord machine : pattern.machines()) {
                if (highlights.size() >= MAX_HIGHLIGHTS) {
                    return;
                }

                // Each key pairs the machine with the pattern's output name, and each value holds
                // two translation keys for the highlighter's labels.
                highlights.put(
                    new NamedDimensionalCoord(
                        machine,
                        pattern.output()
                            .getDisplayName()),
                    new String[] { "gtnl.recursive_patterns.found", "gtnl.recursive_patterns.wrong_dim" });
            }
        }
    }

    private static void highlight(EntityClientPlayerMP player,
        Map<NamedDimensionalCoord, String[]> highlights, IAEStack<?> request) {
        // An empty map, for example from patterns with no machines, yields a chat notice instead
        // of an empty highlight.
        if (highlights.isEmpty()) {
            player.func_145747_a(new ChatComponentTranslation("gtnl.recursive_patterns.no_machines"));
            return;
        }

        BlockPosHighlighter.highlightNamedBlocks(player, highlights, request.getDisplayName());
    }

    /**
     * Joins item names with a gray arrow, resetting formatting after each arrow; e.g. eight items
     * give the first six joined, then " (+2)".
     */
    private static String items(List<IAEStack<?>> items) {
        StringBuilder text = new StringBuilder();

        for (int i = 0; i < items.size() && i < MAX_LISTED_ITEMS; i++) {
            if (i > 0) {
                text.append(EnumChatFormatting.GRAY)
                    .append(" \u21c4 ")
                    .append(EnumChatFormatting.RESET);
            }

            text.append(
                items.get(i)
                    .getDisplayName());
        }

        if (items.size() > MAX_LISTED_ITEMS) {
            text.append(" (+")
                .append(items.size() - MAX_LISTED_ITEMS)
                .append(')');
        }

        return text.toString();
    }

    /**
     * When manual is false, request and cycles are not read; the index supplies both the request
     * and the cycles to showBlocking.
     */
    public static void report(Minecraft minecraft, IAEStack<?> request,
        List<RecursivePatternFinder.Cycle> cycles, CraftingCycleIndex index, boolean manual) {
        if (manual) {
            show(minecraft, request, cycles);
        } else {
            showBlocking(minecraft, index);
        }
    }
}
