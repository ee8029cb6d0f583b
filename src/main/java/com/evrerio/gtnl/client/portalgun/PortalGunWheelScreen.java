/*
 * Client-side radial menu for the portal gun the player is holding. Twelve wheel slots show saved
 * favorite destinations, read again from the held stack whenever they are drawn. Buttons above the
 * wheel add or remove the selected favorite, open the edit screen and toggle stay-open. Buttons
 * below cycle the portal effect and open the look screen. The static open builds a State from the
 * gun's stored selection and stay-open flag, and the constructor links that State back to the
 * screen so wheel entry lambdas built before the screen existed can reach it; selections and
 * favorite changes go to the server as packets.
 */
package com.evrerio.gtnl.client.portalgun;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.DynamicDrawable;
import com.cleanroommc.modularui.drawable.ItemDrawable;
import com.cleanroommc.modularui.drawable.text.StyledText;
import com.cleanroommc.modularui.utils.Alignment;
import com.gtnewhorizon.gtnhlib.util.data.ItemId;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.wheel.WheelEntry;
import com.gtnllib.gui.wheel.WheelMenuBuilder;
import com.gtnllib.gui.wheel.WheelMenuModel;
import com.gtnllib.gui.wheel.WheelOpenMode;
import com.gtnllib.gui.wheel.WheelScreen;
import com.gtnllib.gui.wheel.WheelStyle;
import com.gtnllib.gui.widget.LayoutTheme;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;
import com.evrerio.gtnl.common.gui.portalgun.PortalGunEditScreen;
import com.evrerio.gtnl.common.gui.portalgun.PortalGunLookScreen;
import com.evrerio.gtnl.common.item.items.PortalGun;
import com.evrerio.gtnl.common.packet.PortalGunFavoritePacket;
import com.evrerio.gtnl.common.packet.PortalGunSelectPacket;
import com.evrerio.gtnl.common.portalgun.PortalGunData;
import com.evrerio.gtnl.common.portalgun.PortalGunDestination;
import com.evrerio.gtnl.config.ClientConfig;
import com.evrerio.gtnl.config.ConfigRegistry;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

@SideOnly(Side.CLIENT)
public class PortalGunWheelScreen extends WheelScreen {

    /**
     * Prefix shared by every translation key used here; tr and the IKey.lang captions append to
     * it.
     */
    private static final String LANG = "item.gtnl.portal_gun.wheel.";
    private static final int DETAIL_GAP = 8;
    private static final int DETAIL_WIDTH = 320;
    private static final int DETAIL_HEIGHT = 10;
    private static final int FIRST_ROW = 24;
    private static final int SECOND_ROW = 46;
    /**
     * Offsets handed to abovePair: the edit/stay-open pair sits at NEAR_ROW and the add/remove
     * pair further out at FAR_ROW.
     */
    private static final int NEAR_ROW = 8;
    private static final int FAR_ROW = 30;
    private static final int BUTTON_WIDTH = 72;
    /**
     * Slot-number colours: grey for an empty slot, white for a saved one and for the selected
     * slot.
     */
    private static final int EMPTY_COLOR = 0xFF80858F;
    private static final int FILLED_COLOR = 0xFFFFFFFF;
    private static final float INNER_RADIUS = 0.125f;
    private static final float OUTER_RADIUS = 0.24f;

    private final State state;

    /**
     * super(menu(state)) runs before state.screen is assigned, which works because the entry
     * lambdas only read state.screen when clicked.
     */
    private PortalGunWheelScreen(KeyBinding key, State state) {
        super(menu(state), WheelOpenMode.HOLD, key);
        this.state = state;
        state.screen = this;
        // Confirming a slot leaves the wheel open here, because choose decides on its own whether
        // to dismiss.
        keepOpenOnConfirm();
        closeOnKey(key);
        useTheme(ScreenThemes.portalGun());

        LayoutTheme style = EquipmentTheme.layout(ScreenThemes.portalGun());
        below(IKey.dynamic(this::detail).alignment(Alignment.Center).asWidget().size(DETAIL_WIDTH, DETAIL_HEIGHT), DETAIL_GAP);
        // One width for all four upper buttons, measured over every caption including both
        // stay-open states, so the toggle does not resize when flipped.
        int width = Layout.buttonWidth(style, BUTTON_WIDTH,
                tr("add"), tr("remove"), tr("edit"), tr("stay_open.on"), tr("stay_open.off"), tr("look"));
        abovePair(Layout.button(IKey.lang(LANG + "add"), width, style,
                        () -> change(PortalGunFavoritePacket.Change.ADD)), Layout.button(IKey.lang(LANG + "remove"), width,
                                style, () -> change(PortalGunFavoritePacket.Change.REMOVE)),
                FAR_ROW, width, style.spacingMedium);
        abovePair(Layout.button(IKey.lang(LANG + "edit"), width, style, () -> edit(state.selected)),
                Layout.button(IKey.dynamic(() -> tr(state.stayOpen ? "stay_open.on" : "stay_open.off")), width, style,
                        this::toggleStayOpen),
                NEAR_ROW, width, style.spacingMedium);

        // Reserves space for the outermost pair: its offset plus one button height.
        roomAbove(FAR_ROW + style.buttonHeight);
        // Size the effect button to fit the widest caption of any effect
        String[] effects = new String[PortalGunPortalEffect.values().length];
        for (PortalGunPortalEffect effect : PortalGunPortalEffect.values()) {
            effects[effect.ordinal()] = effectCaption(effect);
        }
        // The effect and look buttons are measured starting from the span of the two upper buttons
        // plus their gap, so the lower row lines up under the upper pair.
        int wide = Layout.buttonWidth(style, 2 * width + style.spacingMedium, effects);
        below(
                Layout.button(
                        IKey.dynamic(() -> effectCaption(ClientConfig.portalGunPortalEffect)),
                        wide,
                        style,
                        PortalGunWheelScreen::cycleEffect),
                FIRST_ROW);
        below(Layout.button(IKey.lang(LANG + "look"), wide, style, () -> openNext(PortalGunLookScreen::open)), SECOND_ROW);
        // Same reservation below, for the second row plus one button height.
        roomBelow(SECOND_ROW + style.buttonHeight);
    }

    public static void open(KeyBinding key) {
        // With no portal gun in hand nothing opens.
        ItemStack gun = PortalGun.held(Minecraft.func_71410_x().field_71439_g);
        if (gun != null) {
            new PortalGunWheelScreen(key, new State(PortalGunData.selectedSlot(gun), PortalGunData.stayOpen(gun))).open();
        }
    }

    private static WheelMenuModel menu(State state) {
        WheelMenuBuilder builder = WheelMenuBuilder.create()
                .slotsPerPage(12)
                .style(EquipmentTheme.wheel(
                        ScreenThemes.portalGun(),
                        WheelStyle.builder().radii(INNER_RADIUS, OUTER_RADIUS, WheelStyle.DEFAULT.minInnerRadius)).build());
        // Twelve entries, matching slotsPerPage, so every favorite fits on one page; index is
        // copied so each lambda keeps its own slot.
        for (int slot = 0; slot < 12; slot++) {
            int index = slot;
            // Left click chooses the slot and right click edits it, both through the screen stored
            // in the shared State.
            builder.entry(WheelEntry.action("favorite_" + index, "", icon(index, state), context -> state.screen.choose(index))
                    .labelFrom(() -> label(index))
                    .onRightClick(context -> state.screen.edit(index)));
        }
        return builder.build();
    }

    private static DynamicDrawable icon(int slot, State state) {
        // The supplier looks up the favorite again each time it is evaluated, so changes on the
        // stack show without rebuilding the wheel.
        return new DynamicDrawable(() -> {
            PortalGunDestination favorite = favorite(slot);
            IKey label = IKey.str(String.valueOf(slot + 1));
            // The selected slot is always bold white with a shadow; otherwise the number is grey
            // when empty and white when saved.
            StyledText text = slot == state.selected
                    ? label.style(EnumChatFormatting.BOLD).color(FILLED_COLOR).shadow(true)
                    : label.color(favorite == null ? EMPTY_COLOR : FILLED_COLOR);
            // Icons come from the State cache, so repeated draws reuse one ItemDrawable per item.
            IDrawable item = favorite == null || favorite.icon() == null ? IDrawable.EMPTY : state.icon(favorite.icon());
            if (item == IDrawable.EMPTY) {
                return text;
            }
            // Item icon with the slot number drawn in its lower right quarter
            return (context, x, y, width, height, theme) -> {
                item.draw(context, x, y, width, height, theme);
                // For a 16x16 cell the number is drawn at x+8, y+8 with size 8x8.
                text.draw(context, x + width / 2, y + height / 2, width / 2, height / 2, theme);
            };
        });
    }

    /**
     * Returns null both when no gun is held and when the slot is empty, and callers treat the two
     * alike.
     */
    private static PortalGunDestination favorite(int slot) {
        ItemStack gun = PortalGun.held(Minecraft.func_71410_x().field_71439_g);
        return gun == null ? null : PortalGunData.favorite(gun, slot);
    }

    private static String label(int slot) {
        PortalGunDestination favorite = favorite(slot);
        // Slots are shown 1-based: slot 0 reads as 1.
        return favorite == null
                ? StatCollector.func_74837_a(LANG + "empty", slot + 1) + "\n" + tr("empty_hint")
                : favorite.shownName() + "\n" + favorite.dimensionLabel() + "\n" + coordinates(favorite);
    }

    private static String coordinates(PortalGunDestination favorite) {
        // Coordinates are floored, so x = -3.5 shows as -4; each axis gets its own colour.
        return EnumChatFormatting.RED + String.valueOf(MathHelper.func_76128_c(favorite.x())) + EnumChatFormatting.RESET
                + ", " + EnumChatFormatting.GREEN + MathHelper.func_76128_c(favorite.y()) + EnumChatFormatting.RESET
                + ", " + EnumChatFormatting.BLUE + MathHelper.func_76128_c(favorite.z());
    }

    /**
     * Text for the line under the wheel, describing the currently selected slot.
     */
    private String detail() {
        PortalGunDestination favorite = favorite(state.selected);
        return favorite == null
                ? StatCollector.func_74837_a(LANG + "selected_empty", state.selected + 1)
                : StatCollector.func_74837_a(LANG + "selected", favorite.describe());
    }

    private static String tr(String key) {
        return StatCollector.func_74838_a(LANG + key);
    }

    private void choose(int slot) {
        // Checked before the selection changes; an empty slot stays selected without closing, so
        // it can be filled with add.
        boolean saved = favorite(slot) != null;
        state.selected = slot;
        // clicked=true marks this as a slot choice, unlike the stay-open toggle, which sends
        // false.
        send(true);
        Minecraft.func_71410_x().func_147118_V().func_147682_a(
                PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
        if (saved) {
            dismiss();
        }
    }

    /**
     * Empty slots cannot be edited, so right-clicking them does nothing.
     */
    private void edit(int slot) {
        if (favorite(slot) != null) {
            openNext(() -> PortalGunEditScreen.open(slot));
        }
    }

    private void change(PortalGunFavoritePacket.Change change) {
        // Only the selected slot index and the requested change are sent.
        ScienceNotLeisure.network.sendToServer(new PortalGunFavoritePacket(state.selected, change));
    }

    private static String effectCaption(PortalGunPortalEffect effect) {
        return StatCollector.func_74837_a(LANG + "effect", StatCollector.func_74838_a(effect.langKey()));
    }

    /**
     * Changes the client-wide effect setting and writes the config at once, independent of the
     * held gun.
     */
    private static void cycleEffect() {
        ClientConfig.portalGunPortalEffect = ClientConfig.portalGunPortalEffect.next();
        ConfigRegistry.save(ClientConfig.class);
    }

    private void toggleStayOpen() {
        // The new flag is sent to the server together with the current selection.
        state.stayOpen = !state.stayOpen;
        send(false);
    }

    private void send(boolean clicked) {
        ScienceNotLeisure.network.sendToServer(new PortalGunSelectPacket(state.selected, state.stayOpen, clicked));
    }

    @Override
    protected void handleHoldRelease() {
        // Releasing the hold key closes the wheel only when stay-open is off.
        if (!state.stayOpen) {
            super.handleHoldRelease();
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Closes the wheel as soon as the player stops holding a portal gun.
        if (PortalGun.held(Minecraft.func_71410_x().field_71439_g) == null) {
            close();
        }
    }

    /**
     * Mutable state shared between the static menu lambdas and the screen instance.
     */
    private static class State {

        private int selected;
        private boolean stayOpen;
        private PortalGunWheelScreen screen;
        /**
         * Icon cache keyed by item id, filled on demand by icon.
         */
        private final Map<ItemId, IDrawable> icons = new Object2ObjectOpenHashMap<>();

        private State(int selected, boolean stayOpen) {
            this.selected = selected;
            this.stayOpen = stayOpen;
        }

        private IDrawable icon(ItemId id) {
            return icons.computeIfAbsent(id, key -> new ItemDrawable(key.toStack()));
        }
    }
}
