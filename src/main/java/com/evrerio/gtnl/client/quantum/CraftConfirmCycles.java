package com.evrerio.gtnl.client.quantum;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.client.gui.widgets.GuiAeButton;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;
import com.evrerio.gtnl.common.packet.RecursivePatternQueryPacket;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.StatCollector;

import org.lwjgl.opengl.GL11;

// The cycle-aware helpers of the CraftConfirm screen: the back button of the crafting-ring view,
// the diagnosis of which cycles block a plan, the list markers and the tooltip text.
public class CraftConfirmCycles {

    public static final String NO_NET_OUTPUT = "gtnl.quantum_crafting.message.CraftingNoNetOutput";

    // Button leading back to the crafting tree; it starts hidden.
    public static GuiAeButton backToTreeButton(int guiLeft, int guiTop, int treeWidth, FontRenderer fontRenderer) {
        String label = StatCollector.func_74838_a("gtnl.gui.crafting_ring.back");
        GuiAeButton button = new GuiAeButton(
            0,
            guiLeft + 9,
            guiTop + 20,
            Math.min(treeWidth, fontRenderer.func_78256_a(label) + 10),
            18,
            label,
            "");
        // The button stays hidden until the ring view shows it.
        button.field_146125_m = false;
        return button;
    }

    // "What does this ring consume?" for the ring window.
    public static String ringSummary(CraftingRingView view) {
        CraftingTreeRings.Ring ring = view.ring();
        String summary = StatCollector.func_74837_a(
            "gtnl.gui.crafting_ring.summary",
            ring.crafts(),
            ring.backEdges()
                .size(),
            ring.externalInputs()
                .size());
        // The omitted note is appended only when some entries were actually left out.
        if (view.omitted() > 0) {
            summary += StatCollector.func_74837_a("gtnl.gui.crafting_ring.omitted", view.omitted());
        }
        return summary;
    }

    private static boolean has(IItemList<IAEStack<?>> list, IAEStack<?> stack) {
        IAEStack<?> found = list.findPrecise(stack);
        // An entry counts as present only if it has stock or can still be requested. An entry with
        // zero of both counts as absent.
        return found != null && (found.getStackSize() > 0 || found.getCountRequestable() > 0);
    }

    // Which cycles should be lit up for a given screen state: only for a "no net output" rejection
    // or a simulation. First the cycles holding one of the missing inputs (or, on the rejection,
    // the cycles without net output); failing that, the cycles around what is already on hand or
    // pending; failing that too on the rejection, every cycle.
    public static List<RecursivePatternFinder.Cycle> blocking(List<RecursivePatternFinder.Cycle> cycles, String output,
        boolean treeMode, IItemList<IAEStack<?>> missing, IItemList<IAEStack<?>> storage,
        IItemList<IAEStack<?>> pending) {
        boolean cycleRejection = NO_NET_OUTPUT.equals(output);
        List<RecursivePatternFinder.Cycle> blocking = new ObjectArrayList<>();
        // Outside a rejection or tree mode no cycle is marked, so the caller always gets an empty
        // list.
        if (!cycleRejection && !treeMode) {
            return blocking;
        }
        for (RecursivePatternFinder.Cycle cycle : cycles) {
            // On the rejection, a cycle without net output matches without checking its items. The
            // loop below then stops at once.
            boolean matches = cycleRejection && !cycle.netOutput();
            for (IAEStack<?> stack : cycle.items()) {
                if (matches) break;
                matches = has(missing, stack);
            }
            if (matches) {
                blocking.add(cycle);
            }
        }
        // Nothing missing to point at: mark the cycles around what is in storage or pending.
        if (blocking.isEmpty() && (cycleRejection || missing.isEmpty())) {
            for (RecursivePatternFinder.Cycle cycle : cycles) {
                for (IAEStack<?> stack : cycle.items()) {
                    if (has(storage, stack) || has(pending, stack)) {
                        blocking.add(cycle);
                        break;
                    }
                }
            }
        }
        // Still nothing on the rejection - show every cycle rather than no markers at all.
        if (blocking.isEmpty() && cycleRejection) {
            blocking.addAll(cycles);
        }
        return blocking;
    }

    // An icon next to any listed item that takes part in a cycle; red when the item blocks the plan.
    public static void markList(Minecraft mc, CraftingCycleIndex index, List<IAEStack<?>> rows, int scroll, int size) {
        // The list shows three columns per row across `size` rows. For example, with scroll 6 and
        // size 5, slots 6 to 20 are shown, clipped to the row count.
        int end = Math.min(scroll + 3 * size, rows.size());
        // Blend and enable state are saved here and restored by the pop below.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        for (int i = scroll; i < end; i++) {
            IAEStack<?> stack = rows.get(i);
            if (stack == null || index.cyclesWith(stack)
                .isEmpty()) continue;
            // Slot offset 4 lands in column 1 of row 1, which gives x 125 and y 45.
            int x = 57 + ((i - scroll) % 3) * 68;
            int y = 22 + ((i - scroll) / 3) * 23;
            if (index.blocks(stack)) {
                GL11.glColor4f(1F, 0.4F, 0.4F, 1F);
            } else {
                GL11.glColor4f(1F, 1F, 1F, 1F);
            }
            RecursivePatternButton.drawIcon(mc, x - 5, y - 5, 8.0, 300.0);
        }
        // The current colour is not among the pushed attribute bits, so it is reset explicitly.
        // Otherwise later drawing would keep the red tint.
        GL11.glColor4f(1F, 1F, 1F, 1F);
        GL11.glPopAttrib();
    }

    // The cycle section of a slot tooltip: one line per cycle, the machine count and the click hint.
    public static String listTooltip(String tooltip, IAEStack<?> stack, CraftingCycleIndex index) {
        if (stack == null || index == null) return tooltip;
        List<RecursivePatternFinder.Cycle> cycles = index.cyclesWith(stack);
        if (cycles.isEmpty()) return tooltip;
        StringBuilder sb = new StringBuilder(tooltip);
        for (RecursivePatternFinder.Cycle cycle : cycles) {
            sb.append('\n')
                .append(
                    StatCollector.func_74837_a(
                        cycle.netOutput() ? "gtnl.gui.recursive_patterns.tooltip.net"
                            : "gtnl.gui.recursive_patterns.tooltip.no_net",
                        index.cycles()
                            .indexOf(cycle) + 1));
        }
        // The machine count is summed over every match, so a machine shared by two matches is
        // counted twice.
        int machines = 0;
        for (CraftingCycleIndex.Match match : index.matchesFor(stack)) {
            machines += match.location()
                .machines()
                .size();
        }
        sb.append('\n')
            .append(
                StatCollector
                    .func_74837_a("gtnl.gui.recursive_patterns.tooltip.machines", machines, RecursivePatternReport.highlightKeyName()))
            // What a click on the slot does.
            .append('\n')
            .append(StatCollector.func_74838_a("gtnl.gui.crafting_ring.open_list"));
        return sb.toString();
    }

    // Click on a slot: highlight the matched machines when there are any, otherwise open the
    // overview of the known cycles, or ask the server for them when no index exists yet.
    public static void highlight(Minecraft mc, CraftingCycleIndex index, List<CraftingCycleIndex.Match> matches) {
        if (!matches.isEmpty()) {
            RecursivePatternReport.highlight(mc, index.request(), matches);
        } else if (index != null) {
            RecursivePatternReport.show(mc, index.request(), index.cycles());
        } else {
            ScienceNotLeisure.network.sendToServer(new RecursivePatternQueryPacket(true));
        }
    }

    // Whether the button should light up: the "no net output" rejection, or any blocking cycle.
    public static boolean needsAttention(String output, CraftingCycleIndex index) {
        // `&&` binds tighter than `||`, so the rejection alone lights the button even when there
        // is no index.
        return NO_NET_OUTPUT.equals(output) || index != null && !index.blocking()
            .isEmpty();
    }
}
