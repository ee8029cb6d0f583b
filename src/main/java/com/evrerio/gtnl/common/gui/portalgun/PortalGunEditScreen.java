/*
 * Opens a client-side editor for one saved Portal Gun favorite and sends the edited values to the
 * server. open reads the favorite from the held gun, and the constructor builds the whole panel
 * once through panel. The panel lays out rows for name, position, a read-only dimension and an
 * icon. Save sends a PortalGunFavoritePacket with Change.EDIT, then closes the panel; cancel
 * closes it without sending anything.
 */
package com.evrerio.gtnl.common.gui.portalgun;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.value.StringValue;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.ScrollingTextWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.layout.Size;
import com.gtnllib.gui.settings.BlockPosFields;
import com.gtnllib.gui.widget.CloseButton;
import com.gtnllib.gui.widget.GhostItemSlot;
import com.gtnllib.gui.widget.LayoutTheme;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;
import com.evrerio.gtnl.common.item.items.PortalGun;
import com.evrerio.gtnl.common.packet.PortalGunFavoritePacket;
import com.evrerio.gtnl.common.portalgun.PortalGunData;
import com.evrerio.gtnl.common.portalgun.PortalGunDestination;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

/**
 * Client-only screen; every widget it holds is created in panel and lives only as long as the
 * screen.
 */
@SideOnly(Side.CLIENT)
public class PortalGunEditScreen extends ModularScreen {

    /**
     * Prefix for every translation key used here, including title, save, cancel and icon_hint.
     */
    private static final String LANG = "item.gtnl.portal_gun.edit.";
    private static final int WIDTH = 240;
    /**
     * Height of the title line, which is also counted in the offset of the row block below it.
     */
    private static final int TEXT_HEIGHT = 10;

    /**
     * Private so screens are only built through open, after a saved favorite has been found.
     */
    private PortalGunEditScreen(int slot, PortalGunDestination saved) {
        super("sciencenotleisure", panel(slot, saved));
        useTheme(ScreenThemes.portalGun());
    }

    /**
     * Opens the editor for a favorite slot. No-op when the player holds no Portal Gun,
     * the slot isn't a valid favorite slot, or nothing is saved in it.
     */
    public static void open(int slot) {
        ItemStack gun = PortalGun.held(Minecraft.func_71410_x().field_71439_g);
        // The && short-circuits, so favorite is only read when a gun is held and the slot is
        // valid; every other case leaves saved null.
        PortalGunDestination saved = gun != null && PortalGunData.validSlot(slot) ? PortalGunData.favorite(gun, slot) : null;
        if (saved != null) GhostItemSlot.open(new PortalGunEditScreen(slot, saved));
    }

    /** Rows for name, position, dimension and icon, followed by save and cancel buttons. */
    private static ModularPanel panel(int slot, PortalGunDestination saved) {
        LayoutTheme style = EquipmentTheme.layout(ScreenThemes.portalGun());
        int pad = style.padding;
        int inner = WIDTH - pad * 2;
        Layout rows = Layout.rows(style, inner).inset(0);
        // The order of this array matters: indices 0 to 3 are used below for the name, position,
        // dimension and icon rows.
        String[] captions = { tr("name"), tr("position"), tr("dimension"), tr("icon") };
        int captionWidth = 0;
        // Caption column width is the widest translated caption, so all four rows start their
        // fields at the same x.
        for (String caption : captions) captionWidth = Math.max(captionWidth, Layout.textWidth(caption, style));
        Size caption = Size.fixed(captionWidth);

        // Prefilled with the saved name and capped at 15 characters.
        TextFieldWidget name = new TextFieldWidget().setMaxLength(15).value(new StringValue(saved.name()));
        BlockPosFields place = new BlockPosFields(saved.x(), saved.y(), saved.z(), 30_000_000, 0, 255);
        // The lists are copied into ObjectArrayList because place.addTo appends its own sizes and
        // cells after the caption, and List.of lists cannot grow.
        List<Size> placeSizes = new ObjectArrayList<>(List.of(caption));
        List<Widget<?>> placeCells = new ObjectArrayList<>(List.of(PortalGunEditScreen.label(captions[1], style)));
        place.addTo(placeSizes, placeCells, style);

        GhostItemSlot icon = new GhostItemSlot().item(saved.icon());
        String clear = tr("icon_clear");
        // The icon row is at least 18 high so the 18-wide ghost slot fits even when rowHeight is
        // smaller.
        int iconRow = Math.max(style.rowHeight, 18);
        int top = pad + TEXT_HEIGHT + style.spacingLarge;
        // Four normal rows plus the icon row; e.g. with pad 6, spacingLarge 4 and rowHeight 14:
        // top = 6+10+4 = 20, content = 56+18 = 74, panel height = 20+74+6 = 100.
        int content = style.rowHeight * 4 + iconRow;
        ModularPanel panel = new ModularPanel("portal_gun_edit").size(WIDTH, top + content + pad);

        List<IWidget> lines = Arrays.asList(
            rows.line(style.spacingMedium, List.of(caption, Size.fill()), List.of(PortalGunEditScreen.label(captions[0], style), name)),
            rows.line(style.spacingMedium, placeSizes, placeCells),
            rows.line(
                style.spacingMedium,
                List.of(caption, Size.fill()),
                List.of(
                    PortalGunEditScreen.label(captions[2], style),
                    Layout.label(IKey.str(saved.dimensionLabel()), style)
                        .color(EquipmentTheme.colors(ScreenThemes.portalGun()).hint))),
            rows
                .line(
                    style.spacingMedium,
                    List.of(
                        caption,
                        Size.fixed(18),
                        Size.content(Layout.buttonWidth(style, 36, clear)),
                        Size.fill()),
                    List.of(
                        PortalGunEditScreen.label(captions[3], style),
                        icon,
                        Layout.button(IKey.str(clear), 0, style, icon::clear),
                        Layout.label(IKey.lang(LANG + "icon_hint"), style)
                            .color(EquipmentTheme.colors(ScreenThemes.portalGun()).hint)))
                .height(iconRow),
            rows.line(
                style.spacingMedium,
                List.of(Size.fill(), Size.fill()),
                List.of(
                    Layout.button(IKey.lang(LANG + "save"), 0, style, () -> {
                        // The dimension is shown only as a label and is not sent; the packet
                        // carries the slot, name, coordinates and icon.
                        ScienceNotLeisure.network.sendToServer(
                            new PortalGunFavoritePacket(
                                slot,
                                PortalGunFavoritePacket.Change.EDIT,
                                name.getText(),
                                place.x(),
                                place.y(),
                                place.z(),
                                icon.item()));
                        // The lambda runs only on click, after panel has been assigned, so closing
                        // the panel it captured is valid here.
                        panel.closeIfOpen();
                    }),
                    Layout.button(IKey.lang(LANG + "cancel"), 0, style, panel::closeIfOpen))));

        // The title shows slot + 1, so the zero-based slot 0 reads as 1; its width is narrowed
        // below inner by 11 plus the medium spacing.
        panel.child(
            ((ScrollingTextWidget) Layout
                .label(
                    IKey.str(StatCollector.func_74837_a(LANG + "title", slot + 1)),
                    style)
                .pos(pad, pad)).size(inner - 11 - style.spacingMedium, TEXT_HEIGHT));
        panel.child(new CloseButton().corner(pad, style));
        // The row column starts at top, below the title, with the size computed as content above.
        panel.child(
            ((Flow) Flow.column()
                .pos(pad, top)).size(inner, content)
                .children(lines));
        return panel;
    }

    /**
     * Wraps an already translated caption as a plain-string label.
     */
    private static Widget<?> label(String text, LayoutTheme style) {
        return Layout.label(IKey.str(text), style);
    }

    /**
     * Returns the translated text for LANG plus the given key.
     */
    private static String tr(String key) {
        return StatCollector.func_74838_a(LANG + key);
    }
}
