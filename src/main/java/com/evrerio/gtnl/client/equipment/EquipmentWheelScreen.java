/*
 * Builds a hold-to-open radial menu with one entry per equipment slot in the player's inventory;
 * picking an entry asks the server to open that item's GUI. The theme is Celestweave or railgun
 * depending on the slots. Below the wheel sit a title and a pair of buttons for the HUD editor and
 * the sound screen, plus a conceal toggle when Celestweave armor is present. Entries, icons and
 * checks read the live inventory by slot index each time, and the screen closes once none of its
 * slots still holds equipment.
 */
package com.evrerio.gtnl.client.equipment;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.DynamicDrawable;
import com.cleanroommc.modularui.drawable.ItemDrawable;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.gtnllib.client.hud.HudEditor;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.wheel.WheelEntry;
import com.gtnllib.gui.wheel.WheelMenuBuilder;
import com.gtnllib.gui.wheel.WheelMenuModel;
import com.gtnllib.gui.wheel.WheelOpenMode;
import com.gtnllib.gui.wheel.WheelScreen;
import com.gtnllib.gui.wheel.WheelStyle;
import com.gtnllib.gui.widget.LayoutTheme;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.celestweave.CelestweaveClientEvents;
import com.evrerio.gtnl.common.equipment.IEquipmentItem;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.gui.equipment.EquipmentGui;
import com.evrerio.gtnl.common.gui.equipment.EquipmentSoundScreen;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.packet.CelestweaveKeyPacket;
import com.evrerio.gtnl.common.packet.OpenEquipmentGuiPacket;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

@SideOnly(Side.CLIENT)
public class EquipmentWheelScreen extends WheelScreen {

    private static final String LANG = "item.gtnl.equipment.wheel.";

    private static final int TITLE_GAP = 8;

    // Bounds for the number of wheel slots per page.
    private static final int MIN_SLOTS = 4;
    private static final int MAX_SLOTS = 8;

    private static final int BUTTON_WIDTH = 72;
    private static final int BUTTON_GAP = 22;

    private static final String HUD = "gtnllib.hud.editor.open";
    private static final String SOUND = LANG + "sound";

    private static final String HIDE_ARMOR = LANG + "hide_armor";
    private static final String SHOW_ARMOR = LANG + "show_armor";

    /**
     * Inventory indexes in the order equipmentSlots produced; onUpdate keeps rechecking them.
     */
    private final int[] slots;
    /** Ensures the conceal request is sent only once per screen. */
    private boolean concealSent;

    public EquipmentWheelScreen(KeyBinding key, int[] slots) {
        super(menu(slots), WheelOpenMode.HOLD, key);
        this.slots = slots;
        useTheme(themeId(slots));
        below(
            IKey.str(EquipmentGui.tr(LANG + "title"))
                .asWidget(),
            TITLE_GAP);

        LayoutTheme style = EquipmentTheme.layout(themeId(slots));
        // One width computed from both translated labels is passed to both buttons, so the pair
        // shares it.
        int width = Layout
            .buttonWidth(style, BUTTON_WIDTH, new String[] { EquipmentGui.tr(HUD), EquipmentGui.tr(SOUND) });
        belowPair(
            button(HUD, HudEditor::open, width, style),
            button(SOUND, EquipmentSoundScreen::open, width, style),
            BUTTON_GAP,
            width,
            style.spacingMedium);

        // The conceal switch is only offered when Celestweave is among the equipment.
        if (hasCelestweave(slots)) concealButton(style, width);
    }

    private static boolean hasCelestweave(int[] slots) {
        for (int slot : slots) {
            ItemStack stack = stackAt(slot);
            if (stack != null && stack.func_77973_b() instanceof CelestweaveArmor) return true;
        }
        return false;
    }

    private void concealButton(LayoutTheme style, int pairWidth) {
        // The starting width is the pair's combined span, 2 × pairWidth + spacingMedium, checked
        // against both conceal labels.
        int width = Layout.buttonWidth(
            style,
            2 * pairWidth + style.spacingMedium,
            new String[] { EquipmentGui.tr(HIDE_ARMOR), EquipmentGui.tr(SHOW_ARMOR) });
        // Places the conceal button one row under the HUD and sound pair: their offset plus one
        // button height and the medium spacing.
        int row = BUTTON_GAP + style.buttonHeight + style.spacingMedium;
        // The label is re-evaluated on each read and shows the show armor text while the player is
        // concealed, otherwise the hide armor text.
        below(
            Layout.button(IKey.dynamic(() -> EquipmentGui.tr(concealed() ? SHOW_ARMOR : HIDE_ARMOR)), width, style, this::toggleConceal)
                .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang(HIDE_ARMOR + ".tooltip"))),
            row);
        // Extends the reserved space below down to the bottom edge of the new row.
        roomBelow(row + style.buttonHeight);
    }

    private void toggleConceal() {
        if (concealSent) return;
        concealSent = true;
        // Request code 2 asks the server to toggle concealment.
        ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(2));
        // The wheel closes right after the single request.
        dismiss();
    }

    private static boolean concealed() {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // Without a client player this is false, so the button reads as hide armor.
        return player != null && CelestweaveClientEvents.concealed(player);
    }

    /** Armor slots first (from the last one down), then the held slot, then the main inventory. */
    public static int[] equipmentSlots(EntityPlayer player) {
        if (player == null) return new int[0];
        InventoryPlayer inventory = player.field_71071_by;
        IntArrayList found = new IntArrayList();
        // Indexes from the main array's length up to one below func_70302_i_ are walked downward.
        // If the main array held 36 and func_70302_i_ returned 40, the first loop would visit 39,
        // 38, 37, 36.
        int armorStart = inventory.field_70462_a.length;
        for (int slot = inventory.func_70302_i_() - 1; slot >= armorStart; slot--) add(found, inventory, slot);
        // Because add skips duplicates, this slot is not listed a second time during the main
        // pass.
        add(found, inventory, inventory.field_70461_c);
        for (int slot = 0; slot < armorStart; slot++) add(found, inventory, slot);
        return found.toIntArray();
    }

    private static void add(IntList found, InventoryPlayer inventory, int slot) {
        // Only stacks whose item implements IEquipmentItem count, and contains keeps each slot to
        // one entry.
        if (equipment(inventory.func_70301_a(slot)) && !found.contains(slot)) found.add(slot);
    }

    /** Celestweave theme when Celestweave is among the slots, railgun theme otherwise. */
    private static String themeId(int[] slots) {
        return hasCelestweave(slots) ? ScreenThemes.celestweave() : ScreenThemes.railgun();
    }

    private static boolean equipment(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof IEquipmentItem;
    }

    private static ItemStack stackAt(int slot) {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        return player == null ? null : player.field_71071_by.func_70301_a(slot);
    }

    private static boolean present(int slot) {
        return equipment(stackAt(slot));
    }

    private static WheelMenuModel menu(int[] slots) {
        // The slot count is clamped into 4..8 per page. For example, 2 slots still get a 4-slot
        // page, and 11 slots are capped at 8.
        WheelMenuBuilder builder = WheelMenuBuilder.create()
            .slotsPerPage(Math.max(MIN_SLOTS, Math.min(MAX_SLOTS, slots.length)))
            .style(
                EquipmentTheme.wheel(themeId(slots), WheelStyle.builder())
                    .build());
        for (int slot : slots) {
            // The label is read from the stack once, when the menu is built, so the slot must hold
            // a stack here. The click and visibility checks re-read the slot later.
            builder.entry(
                WheelEntry.action("slot_" + slot, stackAt(slot).func_82833_r(), icon(slot), context -> open(slot))
                    .visibleWhen(() -> present(slot)));
        }
        return builder.build();
    }

    // The drawable is rebuilt only when the slot's stack changes.
    private static DynamicDrawable icon(int slot) {
        // Single-element arrays give the lambda mutable state, since lambdas can capture only
        // effectively final locals.
        ItemStack[] shown = new ItemStack[1];
        ItemDrawable[] drawable = new ItemDrawable[1];
        return new DynamicDrawable(() -> {
            ItemStack stack = stackAt(slot);
            // This is an identity comparison: a different stack object, or a change to or from
            // null, triggers a rebuild. Edits inside the same stack instance keep the cached
            // drawable.
            if (drawable[0] == null || stack != shown[0]) {
                shown[0] = stack;
                drawable[0] = new ItemDrawable(stack);
            }
            return drawable[0];
        });
    }

    private static void open(int slot) {
        // The slot is checked again so no request is sent for an item that has since left it.
        if (present(slot)) ScienceNotLeisure.network.sendToServer(new OpenEquipmentGuiPacket(slot));
    }

    private ButtonWidget<?> button(String lang, Runnable open, int width, LayoutTheme style) {
        return Layout.button(IKey.str(EquipmentGui.tr(lang)), width, style, () -> openNext(open));
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // The screen stays open while any slot still holds equipment; close runs only once every
        // slot has lost its equipment item.
        for (int slot : slots) if (present(slot)) return;
        close();
    }
}
