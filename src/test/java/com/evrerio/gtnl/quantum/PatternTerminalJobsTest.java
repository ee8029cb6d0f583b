package com.evrerio.gtnl.quantum;

import static com.evrerio.gtnl.quantum.QuantumCraftingJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.AEApi;
import appeng.api.config.ItemSubstitution;
import appeng.client.gui.implementations.GuiPatternTerm;
import appeng.client.gui.widgets.GuiAeButton;
import appeng.client.gui.widgets.GuiImgButton;
import appeng.items.misc.ItemEncodedPattern;
import appeng.parts.AEBasePart;
import appeng.tile.networking.TileCableBus;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrix;
import com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest;

import cpw.mods.fml.common.host.Host;

import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraftforge.common.util.ForgeDirection;

import org.junit.jupiter.api.Test;

/** AE2's pattern terminal, placed and played through its screen, and the mod's upload of its pattern. */
class PatternTerminalJobsTest {

    static final Item STICK = Items.field_151055_y, BOOK = Items.field_151122_aG;

    // A pattern encoded on a placed terminal goes into the network's Assembler Matrix by the screen's upload button;
    // uploaded again, it is refused with a message, and the blank it was encoded on comes back.
    @Test
    void theTerminalsUploadButtonPutsItsPatternIntoAnAssemblerMatrixOnce() throws Exception {
        var h = host();
        var grid = network();
        var matrix = assemblerMatrix(grid);
        try {
            var slots = encodeOnTerminal(h, grid);
            assertInstanceOf(ItemEncodedPattern.class, slots.get(10).func_75211_c().func_77973_b());
            assertEquals(1, slots.get(9).func_75211_c().field_77994_a);
            upload(h);
            assertEquals(List.of(stack(BOOK, 1)), h.callOnServer(matrix::getPossibleOutputs));
            assertNull(slots.get(10).func_75211_c());
            int before = QuantumCraftingMoreJobsTest.chat(h).size();
            upload(h);
            assertEquals(List.of("gtnl.machine.assembler_matrix.pattern_exists"),
                QuantumCraftingMoreJobsTest.keys(QuantumCraftingMoreJobsTest.since(h, before)));
            assertEquals(1, h.callOnServer(matrix::getPossibleOutputs).size());
            assertNull(slots.get(9).func_75211_c());
            assertNull(slots.get(10).func_75211_c());
            assertEquals(1, h.callOnServer(() -> count(h, AEApi.instance().definitions().materials().blankPattern()
                .maybeStack(1).get().func_77973_b())));
        } finally {
            leave(h);
        }
    }

    // A crafting pattern encoded on a placed terminal and put into the Assembler Matrix runs through the quantum CPU:
    // the CPU pushes the matrix the four crafts of four books, from eight sticks, which it makes on the EU an HV diesel
    // generator facing its energy hatch gives.
    @Test
    void aCraftingPatternEncodedOnAPlacedTerminalRunsThroughTheQuantumCpu() throws Exception {
        var h = host();
        var grid = network(stack(STICK, 8));
        quantumComputer(grid);
        var matrix = assemblerMatrix(grid);
        MultiblockJobsTest.power(h.callOnServer(() -> matrix.mEnergyHatches.get(0)));
        try {
            encodeOnTerminal(h, grid);
            upload(h);
        } finally {
            leave(h);
        }
        start(grid, stack(BOOK, 4));
        for (int i = 0; i < 300 && stored(grid, BOOK) < 4; i++) h.awaitServerTicks(1);
        assertEquals(List.of(0L, 4L, 0L), List.of(stored(grid, STICK), stored(grid, BOOK), QuantumCraftingMoreJobsTest.queued(matrix)));
    }

    /** The game's recipe the tests encode: two sticks side by side in the grid's first row make a book. */
    private static final Extreme RECIPE = new Extreme(new ItemStack(BOOK), STICK, STICK);

    static List<Slot> encodeOnTerminal(Host h, appeng.me.Grid grid) throws Exception {
        return encodeOnTerminal(h, grid, RECIPE, false);
    }

    /**
     * A pattern terminal placed from its item on the network's cable bus and opened by a right-click; on its screen the
     * player puts two blank patterns in, one of the recipe's input into each of the grid's first slots (from a stack in
     * the inventory, which keeps it), switches substitutions on if asked and clicks Encode. Returns the screen's slots:
     * 0-8 the grid, 9 the blanks, 10 the encoded pattern.
     */
    static List<Slot> encodeOnTerminal(Host h, appeng.me.Grid grid, Extreme recipe, boolean substitute) throws Exception {
        CraftingManager.func_77594_a().func_77592_b().add(recipe);
        recipes.add(recipe);
        var bus = h.callOnServer(() -> (TileCableBus) ((AEBasePart) grid.getNodes().get(0).getMachine()).getHost().getTile());
        h.runOnServer(() -> {
            var inventory = h.player().field_71071_by;
            inventory.func_70299_a(inventory.field_70461_c,
                new ItemStack((Item) Item.field_150901_e.func_82594_a("appliedenergistics2:item.ItemMultiPart"), 1, 340));
            inventory.field_70462_a[9] = AEApi.instance().definitions().materials().blankPattern().maybeStack(2).get();
            inventory.field_70462_a[10] = new ItemStack(recipe.in()[0], 16);
        });
        h.awaitServerTicks(2);
        h.clientTick();
        // The player right-clicks the bus's south face with the part, then, empty-handed, the part it placed.
        PlayerInput.aimAt(h, bus.field_145851_c, bus.field_145848_d, bus.field_145849_e, ForgeDirection.SOUTH);
        PlayerInput.click(h, 1);
        h.awaitServerTicks(2);
        h.clientTick();
        PlayerInput.click(h, 1);
        h.awaitServerTicks(2);
        h.clientTick();
        var gui = assertInstanceOf(GuiPatternTerm.class, h.minecraft().field_71462_r);
        var slots = gui.field_147002_h.field_75151_b;
        var inventory = h.clientPlayer().field_71071_by;
        click(h, gui.field_147002_h.getSlotFromInventory(inventory, 9), 0);
        click(h, slots.get(9), 0);
        click(h, gui.field_147002_h.getSlotFromInventory(inventory, 10), 0);
        for (int i = 0; i < recipe.in().length; i++) click(h, slots.get(i), 1);
        click(h, gui.field_147002_h.getSlotFromInventory(inventory, 10), 0);
        if (substitute) {
            // The toggle shown (after a frame) is the one for substitutions off; once clicked, the next frame shows the
            // server's setting.
            h.renderFrame(0.0F);
            PlayerInput.click(h, toggle(h, ItemSubstitution.DISABLED));
            h.awaitServerTicks(2);
            h.clientTick();
            h.renderFrame(0.0F);
            toggle(h, ItemSubstitution.ENABLED);
        }
        PlayerInput.click(h, QuantumCraftingMoreJobsTest.buttons(h).stream().filter(GuiImgButton.class::isInstance).findFirst().orElseThrow());
        h.awaitServerTicks(2);
        h.clientTick();
        assertEquals(16, inventory.field_70462_a[10].field_77994_a);
        return slots;
    }

    /** The substitutions toggle the open screen shows, which must be the one for that state. */
    static GuiImgButton toggle(Host h, ItemSubstitution state) {
        // The screen's image buttons: Encode, then the toggle's two.
        var shown = QuantumCraftingMoreJobsTest.buttons(h).stream().filter(GuiImgButton.class::isInstance).skip(1)
            .filter(b -> ((GuiImgButton) b).isVisible()).toList();
        assertEquals(List.of("ACTIONS: " + state), shown.stream().map(b -> ((GuiImgButton) b).getMessage()).toList());
        return (GuiImgButton) shown.get(0);
    }

    /** A click on the slot of the open screen. */
    static void click(Host h, Slot slot, int button) {
        var gui = (GuiPatternTerm) h.minecraft().field_71462_r;
        PlayerInput.click(h, gui.getGuiLeft() + slot.field_75223_e + 8, gui.getGuiTop() + slot.field_75221_f + 8, button);
    }

    /** The screen's upload button clicked; the server puts the pattern away on its next tick. */
    static void upload(Host h) {
        PlayerInput.click(h, QuantumCraftingMoreJobsTest.buttons(h).stream().filter(GuiAeButton.class::isInstance).findFirst().orElseThrow());
        h.awaitServerTicks(3);
        h.clientTick();
    }

    static int count(Host h, Item item) {
        int n = 0;
        for (ItemStack s : h.player().field_71071_by.field_70462_a) if (s != null && s.func_77973_b() == item) n += s.field_77994_a;
        return n;
    }

    private static final List<Extreme> recipes = new java.util.ArrayList<>();

    /** The screen closed, the inputs and patterns the tests gave the player taken back and the recipes gone. */
    static void leave(Host h) {
        PlayerInput.closeScreen(h);
        Item blank = AEApi.instance().definitions().materials().blankPattern().maybeStack(1).get().func_77973_b();
        h.runOnServer(() -> {
            var inventory = h.player().field_71071_by.field_70462_a;
            for (int i = 0; i < inventory.length; i++) {
                Item item = inventory[i] == null ? null : inventory[i].func_77973_b();
                if (item == blank || item instanceof ItemEncodedPattern
                    || recipes.stream().anyMatch(r -> r.in()[0] == item)) inventory[i] = null;
            }
        });
        CraftingManager.func_77594_a().func_77592_b().removeAll(recipes);
        recipes.clear();
    }
}
