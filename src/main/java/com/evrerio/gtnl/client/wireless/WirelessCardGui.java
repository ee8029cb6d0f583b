/*
 * Client-side panel for a wireless card. It shows a scrollable tree of rows taken from the
 * container's synced display tag, with stat cards, state filter chips, a search field, dimension
 * and visualisation dropdowns, and footer buttons. Clicks, keys and dropdown changes run through
 * action(id) and the chip and dropdown callbacks. These either refilter through
 * WirelessCardClientView or send requests on container.sync, and most are gated on layoutReady().
 * resizeLayout sets the geometry from the screen size, onUpdate restores returning state and
 * re-lays out when chip widths change, and draw paints the rows directly while nested widgets read
 * the same display tag.
 */
package com.evrerio.gtnl.client.wireless;

import appeng.core.localization.ColorUtils;

import codechicken.nei.NEIClientUtils;

import com.cleanroommc.modularui.api.IPanelHandler;
import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IGuiAction;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.core.mixins.early.minecraft.GuiScreenAccessor;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.utils.Platform;
import com.cleanroommc.modularui.value.IntValue;
import com.cleanroommc.modularui.value.StringValue;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.scroll.ScrollArea;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.menu.MenuPanel;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.gtnllib.gui.theme.AE2Theme;
import com.gtnllib.gui.widget.AE2ButtonDrawable;
import com.gtnllib.gui.widget.CycleDropdown;
import com.gtnllib.gui.widget.FadingNotice;
import com.gtnllib.gui.widget.HandleScrollData;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.wireless.WirelessCardActions;
import com.evrerio.gtnl.common.wireless.WirelessCardContainer;
import com.evrerio.gtnl.common.wireless.WirelessCardLayout;
import com.evrerio.gtnl.common.wireless.WirelessCardVisualisation;
import com.evrerio.gtnl.compat.lwjgl3ify.MouseWheelCompat;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.enums.GTValues;

import gtneioreplugin.plugin.block.ModBlocks;
import gtneioreplugin.util.DimensionHelper;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;

import xyz.wagyourtail.jvmdg.j11.NestHost;
import xyz.wagyourtail.jvmdg.j11.NestMembers;
import xyz.wagyourtail.jvmdg.j15.stub.java_base.J_L_CharSequence;
import xyz.wagyourtail.jvmdg.j16.RecordComponents;
import xyz.wagyourtail.jvmdg.j16.stub.java_base.J_L_Record;
import xyz.wagyourtail.jvmdg.j9.stub.java_base.J_U_List;
import xyz.wagyourtail.jvmdg.j9.stub.java_base.J_U_Set;

/**
 * Main panel of the card screen; nested widgets reach its palette, view() and drawing helpers
 * through the enclosing instance.
 */
@SideOnly(Side.CLIENT)
@NestMembers({ WirelessCardGui.Palette.class, WirelessCardGui.ListScrollbar.class, WirelessCardGui.FooterInfo.class,
    WirelessCardGui.Title.class, WirelessCardGui.CardDivider.class, WirelessCardGui.StatCard.class,
    WirelessCardGui.Reading.class, WirelessCardGui.Stat.class })
public class WirelessCardGui extends ModularPanel {

    // Pixel height of one list row; row i starts at ROW_TOP + i * ROW_HEIGHT, so row 2 starts at
    // 91 + 48 = 139. The scrollbar also uses it to turn row counts into pixels.
    public static final int ROW_HEIGHT = 24;
    // Y offset inside the panel of the first row; scroll and hover hit tests subtract it from the
    // mouse Y.
    public static final int ROW_TOP = 91;
    // Translation prefix; receive strips it from incoming message keys before checking them
    // against CLOSING_MESSAGES and FAILURES.
    public static final String KEY_PREFIX = "gtnl.wireless.gui.";
    public static final String NAME = "wireless_card";
    // Menu names registered with AE2Theme.useMenuTheme in screen(), so both dropdown menus get the
    // panel theme.
    public static final String DIMENSION_MENU = "wireless_card_dimension";
    public static final String VISUALISATION_MENU = "wireless_card_visualisation";
    // Maps chip position to the state value passed to filter and used to index stateCounts; chip 0
    // holds value 0 and gets the "all" tooltip.
    private static final int[] CHIP_STATES = { 0, 3, 4, 5, 1, 2 };
    private static final int CHIP_GAP = 3;
    private static final int CHIP_PADDING = 4;
    private static final int DIMENSION_WIDTH = 100;
    private static final int MENU_HEIGHT = 120;
    private static final int NOTICE_MILLIS = 3500;
    // Sentinel in the dimension dropdown, because its IntValue cannot hold null; the setter turns
    // it back into a null dimension filter.
    private static final int ALL_DIMENSIONS = Integer.MIN_VALUE;
    private static final int OPTION_HEIGHT = 14;
    private static final int OPTION_PADDING = 4;
    private static final int SUCCESS_COLOR = 0x55FF55;
    private static final int FAILURE_COLOR = 0xFF5555;
    private static final int PLAIN_HIGHLIGHT = 0x60FFFFFF;
    private static final int PLAIN_HIGHLIGHT_TOP = 0x80FFFFFF;
    private static final int PLAIN_HIGHLIGHT_SHADOW = 0x40000000;
    // X where tree drawing starts; it is also the left and right margin of the wheel-scroll hit
    // area.
    private static final int TREE_ORIGIN = 8;
    // Sprite indices passed to AE2Theme.drawLegacyState for expanded and collapsed group arrows.
    private static final int ARROW_DOWN = 49;
    private static final int ARROW_RIGHT = 50;
    // Space between the row area and the scrollbar; scrollSpace adds it to the scrollbar width.
    private static final int SCROLL_GAP = 7;
    // The scrollbar starts this many pixels above ROW_TOP and its scroll size is padded by the
    // same amount.
    private static final int SCROLL_OVERHANG = 2;
    private static final int EDGE = 10;
    private static final int CONTROL_GAP = 4;
    private static final int CONTROL_HEIGHT = 14;
    private static final int FOOTER_BOTTOM = 7;
    private static final int FOOTER_TEXT_Y = 7;
    private static final int HEADER_TOP = 6;
    private static final int HEADER_GAP = 3;
    private static final int LIST_GAP = 4;
    private static final int TITLE_HEIGHT = 10;
    private static final int CARD_HEIGHT = 34;
    private static final int CARD_PAD = 4;
    private static final int CARD_TITLE_Y = 4;
    private static final int CARD_BAR_Y = 16;
    private static final int CARD_SUB_Y = 24;
    private static final int BAR_HEIGHT = 4;
    private static final int DIVIDER_WIDTH = 8;
    private static final int DIVIDER_INSET = 3;
    private static final int PLAIN_WARNING = 0xFFAA00;
    // usageColor switches to the warning color at this share of the total; with a total of 80 the
    // warning starts at 60.
    private static final double WARNING_RATIO = 0.75D;
    private static final int BAR_TRACK_ALPHA = 77;
    private static final int DIVIDER_ALPHA = 128;
    // Message keys that receive drops without showing a notice.
    private static final Set<String> CLOSING_MESSAGES = J_U_Set.of("highlight_started", "teleport_done");
    // Message keys shown in FAILURE_COLOR; every other non-closing key is shown in SUCCESS_COLOR.
    private static final Set<String> FAILURES = J_U_Set.of(
        "display.limit",
        "denied",
        "stale",
        "teleport_unavailable",
        "teleport_no_space",
        "teleport_failed",
        "highlight_dimension",
        "remote.no_gui",
        "remote.unsupported",
        "remote.unloaded",
        "remote.stale",
        "remote.denied",
        "remote.card",
        "remote.failed");

    // Fields initialise in textual order before the constructor body runs, so variant must come
    // after themeId and the palettes after variant.
    public final Minecraft mc = Minecraft.func_71410_x();
    public final FontRenderer fontRendererObj = mc.field_71466_p;
    public final WirelessCardContainer container;
    public final String themeId = ScreenThemes.wirelessCard();
    @Nullable
    public final AE2Theme.Variant variant = AE2Theme.variant(themeId);
    public final boolean ae2 = variant != null;
    public final Palette palette = variant != null ? Palette.ae2(variant) : Palette.standard();
    // For this one AE2 highlight color, highlighted rows switch to the LIGHT palette and take
    // their tree color from the variant's highlight shadow.
    private final boolean blueHighlight = variant != null && variant.highlight == 0xFF9CD3FF;
    public final Palette highlightPalette = blueHighlight ? Palette.ae2(AE2Theme.Variant.LIGHT) : palette;
    public final int highlight = variant == null ? PLAIN_HIGHLIGHT : variant.highlight;
    public final int highlightTop = variant == null ? PLAIN_HIGHLIGHT_TOP : variant.highlightTop;
    public final int highlightShadow = variant == null ? PLAIN_HIGHLIGHT_SHADOW : variant.highlightShadow;
    public final int highlightTree = blueHighlight ? variant.highlightShadow : highlightPalette.tree;
    // Width of the themed scrollbar; scrollSpace is the strip on the right kept free of row
    // content.
    private final int scrollWidth = AE2Theme.scrollbarWidth(variant);
    private final int scrollSpace = scrollWidth + SCROLL_GAP;
    // Every WirelessCardButton made through button(); layoutControls places the row buttons and
    // updateButtons refreshes all of them.
    public final List<WirelessCardButton> buttons = new ObjectArrayList<>();
    public final TextFieldWidget search;
    // Chips in creation order; list index equals CHIP_STATES index and palette.chips index, which
    // layoutChips and layoutKey rely on.
    private final List<ButtonWidget<?>> chips = new ObjectArrayList<>();
    private final CycleDropdown<Integer> dimension;
    private final CycleDropdown<Integer> visualisation;
    private final FadingNotice notice;
    private final IPanelHandler renamePanel;
    private final IPanelHandler devicePanel;
    // Device view handed to the next WirelessCardDeviceDialog the devicePanel factory creates.
    private WirelessCardClientView.DeviceView devicesView;
    // Device view restored from a returning state, held until onUpdate finds the layout ready and
    // can reopen the dialog.
    private WirelessCardClientView.DeviceView reopenDevices;
    private WirelessCardRenameDialog.Target renameTarget;
    private final ListScrollbar scrollbar = new ListScrollbar();
    // Starts from a zero-size screen until the screen's onResize calls resizeLayout.
    private WirelessCardLayout layout = WirelessCardLayout.forScreen(0, 0);
    private String searchText = "";
    // Last chip-width signature from layoutKey(); a change makes onUpdate lay the controls out
    // again.
    private String layoutKey = "";
    public int xSize = layout.width();
    public int ySize = layout.height();
    public int visibleRows = layout.rows();

    // Builds all widgets once: the row buttons and scrollbar, the header column, the footer row,
    // the notice and the two dialog handlers.
    public WirelessCardGui(WirelessCardContainer container) {
        super(NAME);
        this.container = container;
        // The saved state is restored before the search field is bound, so the field starts with
        // the remembered text.
        WirelessCardClientView.State saved = clientView().recall();
        if (saved != null) {
            clientView().restore(saved);
            searchText = saved.search();
        }

        // Creates 9 rows of buttons for six row action types.
        addRowButtons(20, 10, 40, 50, 80, 70);
        child(scrollbar);

        search = textField(64).hintText(tr("search_placeholder"));
        // The setter returns early on unchanged text, so only a real edit refilters, keeping the
        // current dimension and state.
        search.autoUpdateOnChange(true)
            .value(new StringValue.Dynamic(() -> searchText, text -> {
                if (searchText.equals(text)) {
                    return;
                }
                searchText = text;
                filter(clientView().dimension(), clientView().state());
            }));
        // The choices are not set here; onUpdate refreshes them from dimensionChoices() every
        // tick.
        dimension = choice(DIMENSION_MENU, this::dimensionLabel, this::dimensionOption).maxVerticalMenuSize(MENU_HEIGHT);
        dimension.value(new IntValue.Dynamic(
            () -> clientView().dimension() == null ? ALL_DIMENSIONS : clientView().dimension(),
            value -> filter(value == ALL_DIMENSIONS ? null : value, clientView().state())));
        // Opens upward from the footer, with a menu tall enough to list every mode at
        // OPTION_HEIGHT each.
        visualisation = choice(VISUALISATION_MENU, this::visualisationLabel, this::visualisationOption).directionUp()
            .maxVerticalMenuSize(WirelessCardVisualisation.MODE_COUNT * OPTION_HEIGHT);
        // The getter reads visualMode from the display tag, and the setter only sends request 62
        // once layoutReady() holds.
        visualisation.value(new IntValue.Dynamic(() -> view().func_74762_e("visualMode"), this::setVisualisation));
        List<Integer> modes = new ObjectArrayList<>();
        for (int mode = 0; mode < WirelessCardVisualisation.MODE_COUNT; mode++) {
            modes.add(mode);
        }
        visualisation.choices(modes);
        notice = new FadingNotice().duration(NOTICE_MILLIS);

        // Puts a divider before every card except CONTROLLER, the first constant, giving three
        // cards with two dividers between them.
        Flow stats = Flow.row()
            .widthRel(1F)
            .height(CARD_HEIGHT);
        for (Stat stat : Stat.values()) {
            if (stat != Stat.CONTROLLER) {
                stats.child(new CardDivider().width(DIVIDER_WIDTH)
                    .heightRel(1F));
            }
            stats.child(new StatCard(stat).expanded()
                .heightRel(1F));
        }
        // Disabled chips collapse out of the row instead of leaving gaps.
        Flow filters = Flow.row()
            .widthRel(1F)
            .height(CONTROL_HEIGHT)
            .childPadding(CHIP_GAP)
            .collapseDisabledChild();
        for (int index = 0; index < CHIP_STATES.length; index++) {
            filters.child(chip(index).height(CONTROL_HEIGHT));
        }
        // Header height is 10 + 34 + 2 * 14 + 3 * 3 = 81, so from top 6 it ends at 87, just above
        // the inset drawn at 88 and the first row at 91.
        child(
            Flow.column()
                .left(EDGE)
                .right(EDGE)
                .top(HEADER_TOP)
                .height(TITLE_HEIGHT + CARD_HEIGHT + CONTROL_HEIGHT * 2 + HEADER_GAP * 3)
                .childPadding(HEADER_GAP)
                .child(new Title().widthRel(1F)
                    .height(TITLE_HEIGHT))
                .child(stats)
                .child(filters)
                .child(
                    Flow.row()
                        .widthRel(1F)
                        .height(CONTROL_HEIGHT)
                        .childPadding(CONTROL_GAP)
                        .collapseDisabledChild()
                        .child(
                            search.expanded()
                                .height(12))
                        .child(
                            dimension.size(DIMENSION_WIDTH, CONTROL_HEIGHT))));
        // Footer row pinned to the bottom: info text, buttons 61 and 2, the visualisation dropdown
        // and button 3. The dropdown width here comes from the initial layout and layoutControls
        // updates it later.
        child(
            Flow.row()
                .left(EDGE)
                .right(EDGE)
                .bottom(FOOTER_BOTTOM)
                .height(20)
                .childPadding(CONTROL_GAP)
                .collapseDisabledChild()
                .child(
                    new FooterInfo().expanded()
                        .height(20))
                .child(
                    button(61).size(mergeWidth(), 12))
                .child(
                    button(2).size(autoWidth(), 12))
                .child(
                    visualisation.size(layout.visualisationWidth(), 20))
                .child(
                    button(3).size(20, 20)));
        child(notice);

        // Both handlers build their dialogs on demand; the rename dialog reads renameTarget() and
        // the device dialog takes devicesView.
        renamePanel = IPanelHandler.simple(this, (parent, player) -> new WirelessCardRenameDialog(this), true);
        devicePanel = IPanelHandler
            .simple(this, (parent, player) -> new WirelessCardDeviceDialog(this, devicesView), true);
    }

    public WirelessCardClientView clientView() {
        return container.clientView();
    }

    public NBTTagCompound view() {
        return container.display;
    }

    // Requests are sent only when a server session exists and the server's visibleRows matches the
    // local count, so row indices in requests refer to rows laid out for this size.
    public boolean layoutReady() {
        return container.display.func_74764_b("session") && view().func_74762_e("visibleRows") == visibleRows;
    }

    boolean editingText() {
        return search.isFocused();
    }

    // Every refilter sends the current search text together with the requested dimension and
    // state.
    private void filter(Integer dimension, int state) {
        clientView().filter(searchText, dimension, state);
    }

    // Mode changes only reach the server once the layout is ready; otherwise the dropdown keeps
    // showing the synced visualMode.
    private void setVisualisation(int mode) {
        if (layoutReady()) {
            container.sync.request(62, mode, "");
        }
    }

    // Expects a key starting with KEY_PREFIX, since the prefix length is cut off unchecked.
    // Closing keys are dropped, the rest show as a notice, and the text is also passed to the
    // device dialog when that dialog is the top panel of this screen.
    public void receive(ChatComponentTranslation message) {
        var key = message.func_150268_i()
            .substring(KEY_PREFIX.length());
        if (CLOSING_MESSAGES.contains(key)) {
            return;
        }

        int color = FAILURES.contains(key) ? FAILURE_COLOR : SUCCESS_COLOR;
        var text = message.func_150260_c();
        notice.show(text, color);
        var screen = ModularScreen.getCurrent();
        if (screen != null && screen.getMainPanel() == this
            && screen.getPanelManager()
                .getTopMostPanel() instanceof WirelessCardDeviceDialog dialog) {
            dialog.receive(text, color);
        }
    }

    // actions

    public void action(int id) {
        if (!layoutReady()) {
            return;
        }
        // Row click: a plain click on a group navigates and refreshes buttons only if navigation
        // changed something; a plain click on a single-device row opens that device; shift-clicks
        // and other rows open the device dialog for the row key.
        if (WirelessCardActions.type(id) == 20) {
            var row = row(WirelessCardActions.rowIndex(id));
            var shift = GuiScreen.func_146272_n();
            var group = row.func_74767_n("group");
            if (group && !shift) {
                if (clientView().navigate(id)) {
                    updateButtons();
                }
                return;
            }
            if (!group && !shift && row.func_74767_n("singleDevice")) {
                openDevice(null, row.func_74763_f("targetId"));
                return;
            }
            openDevices(row.func_74779_i("key"));
            return;
        }
        var type = WirelessCardActions.type(id);
        // Type 40 copies the row position and highlights it; type 50 sends the row's location
        // target as a request.
        if (type == 40 || type == 50) {
            var target = WirelessCardClientView
                .locationTarget(row(WirelessCardActions.rowIndex(id)));
            if (type == 40) {
                highlightTarget(target);
            } else {
                sendTarget(50, target);
            }
            return;
        }
        // Rename opens only when Target.listed accepts the row.
        if (WirelessCardActions.type(id) == 70) {
            var target = WirelessCardRenameDialog.Target.listed(row(WirelessCardActions.rowIndex(id)));
            if (target != null) {
                openRename(target);
            }
            return;
        }
        // Before a type 80 request the card state is saved, so onUpdate can restore it through
        // takeCardState when the player comes back.
        if (type == 80) {
            RemoteDeviceClient.rememberCard(clientView()
                .save(searchText, null));
        }
        // Row actions carry the row's targetId; other actions send 0.
        long target = WirelessCardActions.isRowAction(id)
            ? row(WirelessCardActions.rowIndex(id)).func_74763_f("targetId") : 0L;
        container.sync.request(type, target, "");
    }

    // Stores the target before opening, because the rename dialog reads it back through
    // renameTarget().
    void openRename(WirelessCardRenameDialog.Target target) {
        renameTarget = target;
        renamePanel.openPanel();
    }

    WirelessCardRenameDialog.Target renameTarget() {
        return renameTarget;
    }

    // Null or empty keys are ignored; others open a fresh device view with an empty set and 0.
    void openDevices(String key) {
        if (key != null && !key.isEmpty()) {
            openDevices(new WirelessCardClientView.DeviceView(key, J_U_Set.of(), 0));
        }
    }

    // The cached panel is deleted so the factory runs again and the new dialog gets this view, not
    // the one it was built with before.
    private void openDevices(WirelessCardClientView.DeviceView view) {
        devicesView = view;
        devicePanel.deleteCachedPanel();
        devicePanel.openPanel();
    }

    // Saves the card state together with the open device view, so a later return reopens the same
    // device list in onUpdate.
    void openDevice(WirelessCardClientView.DeviceView devices, long target) {
        if (!layoutReady()) {
            return;
        }
        RemoteDeviceClient.rememberCard(clientView().save(searchText, devices));
        container.sync.request(80, target, "");
    }

    void sendTarget(int action, NBTTagCompound target) {
        if (layoutReady()) {
            container.sync.request(action, target.func_74763_f("targetId"), "");
        }
    }

    // The position is copied every time; the highlight request goes out only when the target is in
    // the player's current dimension.
    void highlightTarget(NBTTagCompound target) {
        copy(target);
        if (target.func_74762_e("dimension") == mc.field_71439_g.field_71093_bK) {
            sendTarget(40, target);
        }
    }

    // Reads entry index of the synced "rows" list of compound tags (tag type 10).
    private NBTTagCompound row(int index) {
        return view().func_150295_c("rows", 10)
            .func_150305_b(index);
    }

    // Gives the row's position-with-side string to GuiScreen, then posts a "copied" chat message
    // to the player.
    private void copy(NBTTagCompound row) {
        GuiScreen.func_146275_d(WirelessCardClientView.positionWithSide(row));
        mc.field_71439_g.func_145747_a(new ChatComponentTranslation(KEY_PREFIX + "copied"));
    }

    public final void addButton(int id) {
        child(button(id));
    }

    // Every created button is recorded in buttons, so layout and updates reach it.
    private Widget<?> button(int id) {
        var button = new WirelessCardButton(id, this);
        buttons.add(button);
        return button.widget;
    }

    // Adds one button per action for each of rows 0 to 8, with id action + row; action 40 on row 3
    // gets id 43.
    public final void addRowButtons(int... actions) {
        for (int row = 0; row < 9; row++) {
            for (int action : actions) {
                addButton(action + row);
            }
        }
    }

    // widgets

    private ButtonWidget<?> chip(int index) {
        var chip = new ButtonWidget<>();
        IDrawable background = AE2Theme.button(chip, () -> chipAvailable(index), () -> clientView().state() == (CHIP_STATES[index]));
        chip.background(background)
            .hoverBackground(background)
            .overlay((context, x, y, width, height, theme) -> drawChip(index, chip, context, x, y, width, height))
            .onMousePressed(button -> {
                // Only a left click on an available chip with a ready layout selects its state,
                // keeping the current dimension.
                if (button == 0 && chipAvailable(index) && layoutReady()) {
                    filter(clientView().dimension(), CHIP_STATES[index]);
                    return true;
                }
                return false;
            })
            .tooltipBuilder(tooltip -> {
                tooltip.addLine(
                    index == 0 ? tr("chip_all_tip") : tr("chip_tip", chipLabel(index)));
                tooltip.addLine(EnumChatFormatting.GRAY + tr("chip_count", chipCount(index)));
            })
            .tooltipAutoUpdate(true);
        chips.add(chip);
        return chip;
    }

    private static String chipLabel(int index) {
        return tr("filter." + CHIP_STATES[index]);
    }

    // A state index past the end of stateCounts, as with an empty array before sync, counts as 0.
    private int chipCount(int index) {
        int[] counts = view().func_74759_k("stateCounts");
        return CHIP_STATES[index] < counts.length ? counts[CHIP_STATES[index]] : 0;
    }

    // The selected chip stays available even at count 0, so the current filter can still be seen
    // and clicked.
    private boolean chipAvailable(int index) {
        return clientView().state() == CHIP_STATES[index] || chipCount(index) > 0;
    }

    // Natural chip width: 8 + label + 4 + count; a 30 px label with count "12" at 12 px gives 8 +
    // 30 + 4 + 12 = 54.
    private int chipWidth(int index) {
        return CONTROL_GAP * 2 + fontRendererObj.func_78256_a(chipLabel(index)) + OPTION_PADDING
            + fontRendererObj.func_78256_a(Integer.toString(chipCount(index)));
    }

    // The label is cut to what is left after the gaps and the count, and the count is
    // right-aligned; the count takes the chip's palette color only while the chip is available.
    private void drawChip(int index, Widget<?> chip, GuiContext context, int x, int y, int width, int height) {
        boolean available = chipAvailable(index);
        var state = AE2ButtonDrawable.State.of(chip, available, clientView().state() == (CHIP_STATES[index]));
        var style = AE2Theme.buttonText(context, state, height);
        String count = Integer.toString(chipCount(index));
        int countWidth = fontRendererObj.func_78256_a(count);
        int textY = y + style.y();
        var label = fontRendererObj.func_78269_a(
            chipLabel(index),
            Math.max(0, width - CONTROL_GAP * 2 - countWidth - OPTION_PADDING));
        drawText(label, x + OPTION_PADDING, textY, style.color(), style.shadow());
        drawText(
            count,
            x + width - OPTION_PADDING - countWidth,
            textY,
            available ? palette.chips[index] : style.color(),
            style.shadow());
    }

    // The selected value is rendered as a zero-size empty widget, so the open menu lists only the
    // other values. The background is always enabled and never shown as selected.
    private CycleDropdown<Integer> choice(String name, Supplier<String> label, IntFunction<String> option) {
        var choice = new CycleDropdown<Integer>(name, Integer.class);
        IDrawable background = AE2Theme.button(choice, () -> true, () -> false);
        return choice.optionToWidget(
            (value, selected) -> selected ? (IWidget) IDrawable.EMPTY.asWidget()
                .size(0, 0)
                : optionWidget(option.apply(value)))
            .background(background)
            .hoverBackground(background)
            .overlay((context, x, y, width, height, theme) -> drawChoice(label.get(), choice, context, x, y, width, height));
    }

    private TextWidget<?> optionWidget(String text) {
        var option = IKey.str(text)
            .asWidget();
        option.widthRel(1F)
            .height(OPTION_HEIGHT)
            .paddingLeft(OPTION_PADDING);
        // With no AE2 variant the option keeps the default text color.
        if (variant != null) {
            option.color(
                () -> option.isHovering() ? variant.colors.hoverText() : variant.colors.text());
        }
        return option;
    }

    // The label leaves 16 px for the arrow; the arrow is three rows of width 5, 3 and 1, each
    // moved one pixel right and down, in the text color made fully opaque.
    private void drawChoice(String label, Widget<?> choice, GuiContext context, int x, int y, int width, int height) {
        var style = AE2Theme.buttonText(context, AE2ButtonDrawable.State.of(choice, true, false), height);
        int textY = y + style.y();
        drawText(
            fontRendererObj.func_78269_a(
                label,
                Math.max(0, width - CONTROL_GAP * 4)),
            x + OPTION_PADDING,
            textY,
            style.color(),
            style.shadow());
        int arrowX = x + width - EDGE;
        int arrowY = textY + 2;
        // small downward-pointing triangle
        for (int row = 0; row < 3; row++) {
            GuiDraw.drawRect(arrowX + row, arrowY + row, 5 - row * 2, 1F, 0xFF000000 | style.color());
        }
    }

    // A null dimension filter shows the "all dimensions" label.
    private String dimensionLabel() {
        var id = clientView().dimension();
        return id == null ? tr("dimension_all") : dimensionName(id);
    }

    // formatting

    public String dimensionName(int id) {
        String name = clientView().dimensionName(id);
        return name.isEmpty() ? "D" + id : name;
    }

    // Looks up the count in the dimensions() entries of {id, count}; the last matching entry wins
    // and a missing id shows 0.
    private String dimensionOption(int value) {
        if (value == ALL_DIMENSIONS) {
            return tr("dimension_all");
        }
        int count = 0;
        for (int[] entry : clientView().dimensions()) {
            if (entry[0] == value) {
                count = entry[1];
            }
        }
        return tr("dimension_option", dimensionName(value), value, count);
    }

    // ALL_DIMENSIONS comes first, then each dimension the client view reports, in its order.
    private List<Integer> dimensionChoices() {
        List<Integer> choices = new ObjectArrayList<>();
        choices.add(ALL_DIMENSIONS);
        for (int[] entry : clientView().dimensions()) {
            choices.add(entry[0]);
        }
        return choices;
    }

    // Uses the compact name and wraps it in the visualisation_button text only when the dropdown
    // is at least 102 px wide.
    private String visualisationLabel() {
        String name = visualisationName(view().func_74762_e("visualMode"), true);
        return layout.visualisationWidth() < 102 ? name
            : tr("visualisation_button", name);
    }

    // Uses the full mode name when it fits the dropdown width minus 8 px of padding, otherwise the
    // compact one.
    private String visualisationOption(int mode) {
        String name = visualisationName(mode, false);
        return fontRendererObj.func_78256_a(name) <= layout.visualisationWidth() - CHIP_PADDING * 2 ? name
            : visualisationName(mode, true);
    }

    // The compact form adds ".short" to the key for every mode except 0.
    private static String visualisationName(int mode, boolean compact) {
        return StatCollector.func_74838_a(WirelessCardVisualisation.modeKey(mode) + (compact && mode > 0 ? ".short" : ""));
    }

    public boolean isDraggable() {
        return false;
    }

    // Escape (key 1) closes either open dropdown and is consumed, so the screen stays open. The
    // visualisation key runs action 9 unless the search field has focus.
    @Override
    public boolean onKeyPressed(char character, int key) {
        // key 1 is escape: close an open dropdown instead of the screen
        if (key == 1 && (dimension.isOpen() || visualisation.isOpen())) {
            dimension.closeMenu(false);
            visualisation.closeMenu(false);
            return true;
        }
        if (WirelessCardInput.visualisationKey(key) && !editingText()) {
            action(9);
            return true;
        }
        return super.onKeyPressed(character, key);
    }

    // Children such as open menus get the wheel first; otherwise it scrolls only while the pointer
    // is over the row area.
    @Override
    public boolean onMouseScroll(UpOrDown scrollDirection, int amount) {
        if (super.onMouseScroll(scrollDirection, amount)) {
            return true;
        }
        int x = getContext().getAbsMouseX() - getArea().x;
        int y = getContext().getAbsMouseY() - getArea().y - ROW_TOP;
        if (x >= TREE_ORIGIN && x < xSize - TREE_ORIGIN && y >= 0 && y < visibleRows * ROW_HEIGHT) {
            // At least one row per event, so a wheel amount that normalises to 0 still scrolls; up
            // moves the offset down.
            int ticks = Math.max(1, Math.abs(MouseWheelCompat.normalizeTicks(amount)));
            scrollTo(view().func_74762_e("scroll") + (scrollDirection.isUp() ? -ticks : ticks));
            return true;
        }
        return false;
    }

    // Scrolling goes through the client view and then refreshes buttons so they match the rows now
    // shown.
    private void scrollTo(int offset) {
        if (!layoutReady()) {
            return;
        }
        clientView().scrollTo(offset);
        updateButtons();
    }

    // The menu theme is registered before the screen is built, so both dropdown menus pick it up.
    public ModularScreen screen() {
        AE2Theme.useMenuTheme(themeId, "sciencenotleisure", NAME, new String[] { DIMENSION_MENU, VISUALISATION_MENU });
        return new ModularScreen("sciencenotleisure", this) {

            // The panel is resized first, so its size is already updated when the screen's own
            // resize runs.
            @Override
            public void onResize(int width, int height) {
                WirelessCardGui.this.resizeLayout(width, height);
                super.onResize(width, height);
            }

            @Override
            public boolean onMousePressed(int button) {
                // The top panel is recorded before the click, so a rename dialog the click opens
                // can be detected afterwards.
                ModularPanel previous = getPanelManager().getTopMostPanel();
                ModularPanel hovered = hoveredPanel();
                // right click closes dialogs instead of reaching widgets, except in text fields and menus
                if (button == 1 && !(hovered instanceof MenuPanel)) {
                    // Right clicks outside every panel are swallowed.
                    if (hovered == null) {
                        return true;
                    }
                    if (hovered.getTopHovering() instanceof TextFieldWidget) {
                        super.onMousePressed(button);
                    } else if (hovered instanceof WirelessCardRenameDialog dialog) {
                        dialog.closeIfOpen();
                    } else if (hovered instanceof WirelessCardDeviceDialog dialog) {
                        dialog.closeIfOpen();
                    }
                    return true;
                }
                // mouse buttons are bound as key codes offset by -100
                if (hovered == WirelessCardGui.this && button > 1 && WirelessCardInput.visualisationKey(button - 100)
                    && !(getContext().getFocusedWidget()
                        .getElement() instanceof TextFieldWidget)) {
                    WirelessCardGui.this.action(9);
                    return true;
                }
                // A rename dialog that has just become the top panel gets its name field focused.
                boolean handled = super.onMousePressed(button);
                if (getPanelManager().getTopMostPanel() instanceof WirelessCardRenameDialog dialog
                    && previous != dialog) {
                    getContext().focus(dialog.name);
                }
                return handled;
            }

            // Walks the open panels in manager order and stops at one that disables panels below,
            // so panels covered by a modal dialog are not reported as hovered.
            private ModularPanel hoveredPanel() {
                for (ModularPanel panel : getPanelManager().getOpenPanels()) {
                    if (panel.isBelowMouse()) {
                        return panel;
                    }
                    if (panel.disablePanelsBelow()) {
                        break;
                    }
                }
                return null;
            }

            // Right releases are reported handled, matching the right presses swallowed above.
            @Override
            public boolean onMouseRelease(int button) {
                return super.onMouseRelease(button) || button == 1;
            }
        }.useTheme(themeId);
    }

    // layout

    public void resizeLayout(int width, int height) {
        layout = WirelessCardLayout.forScreen(width, height);
        visibleRows = layout.rows();
        xSize = layout.width();
        ySize = layout.height();
        clientView().resize(visibleRows);
        size(xSize, ySize);
        visualisation.deleteMenu();
        layoutControls();
    }

    // Places the scrollbar at the right edge starting 2 px above the first row. Each row button is
    // placed by its type, at an offset from the row's right end; row 2 gives y = 139 and icon
    // buttons at y 143, centered as 16 px in the 24 px row.
    private void layoutControls() {
        int rowWidth = xSize - scrollSpace;
        scrollbar.pos(xSize - EDGE - scrollWidth, ROW_TOP - SCROLL_OVERHANG)
            .size(scrollWidth, visibleRows * ROW_HEIGHT + SCROLL_OVERHANG);
        for (WirelessCardButton control : buttons) {
            int id = control.id;
            Widget<? extends Widget<?>> button = control.widget;
            if (WirelessCardActions.isRowAction(id)) {
                int y = ROW_TOP + WirelessCardActions.rowIndex(id) * ROW_HEIGHT;
                switch (WirelessCardActions.type(id)) {
                    case 10 -> button.pos(rowWidth - 28, y + 4)
                        .size(16, 16);
                    case 20 -> button.pos(EDGE, y)
                        .size(rowWidth - EDGE * 2, ROW_HEIGHT);
                    case 40 -> button.pos(rowWidth - 70, y + 4)
                        .size(16, 16);
                    case 50 -> button.pos(rowWidth - 88, y + 4)
                        .size(16, 16);
                    case 70 -> button.pos(rowWidth - 106, y + 4)
                        .size(16, 16);
                    case 80 -> button.pos(rowWidth - 52, y + 4)
                        .size(16, 16);
                    default -> {}
                }
            }
        }
        layoutChips();
        // The dropdown width follows the current layout, matching the size it is given in the
        // footer.
        visualisation.width(layout.visualisationWidth());
        // The notice sits 46 px above the panel bottom across the full inner width.
        notice.pos(EDGE, ySize - 46)
            .size(xSize - EDGE * 2, 15);
    }

    // Gives chips their natural widths when they fit and otherwise scales each one down by
    // available / total. For xSize 300 with six chips, available is 300 - 20 - 18 = 262; a 60 px
    // chip in a 320 px total becomes 60 * 262 / 320 = 49.
    private void layoutChips() {
        int available = xSize - EDGE * 2 - CHIP_GAP * chips.size();
        int total = 0;
        int[] widths = new int[chips.size()];
        for (int i = 0; i < widths.length; i++) {
            total += widths[i] = chipWidth(i);
        }
        // shrink all chips proportionally when they do not fit
        for (int i = 0; i < widths.length; i++) {
            chips.get(i)
                .width(total <= available ? widths[i] : widths[i] * available / total);
        }
    }

    // Switch widths are measured from the translated labels, so they follow the language.
    private int autoWidth() {
        return AE2Theme.switchWidth(tr("auto_connect"));
    }

    private int mergeWidth() {
        return AE2Theme.switchWidth(tr("merge_types"));
    }

    // Builds ":w0:w1:..." from the current chip widths, so a new label or a count with more digits
    // changes it.
    private String layoutKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < chips.size(); i++) {
            key.append(':')
                .append(chipWidth(i));
        }
        return key.toString();
    }

    // Stores the search text in the client view, so the constructor's recall can restore it next
    // time.
    @Override
    public void onClose() {
        clientView().remember(searchText);
        super.onClose();
    }

    // A state waiting under this card's returnSession is restored and resized before
    // super.onUpdate runs.
    @Override
    public void onUpdate() {
        WirelessCardClientView.State returning = RemoteDeviceClient
            .takeCardState(container.display.func_74763_f("returnSession"));
        if (returning != null) {
            searchText = returning.search();
            clientView().restore(returning);
            clientView().resize(visibleRows);
            reopenDevices = returning.devices();
        }
        super.onUpdate();
        // A pending device dialog reopens only after the layout is ready and loading has ended,
        // and only if its group still exists; the pending view is cleared either way.
        if (reopenDevices != null && layoutReady() && !view().func_74767_n("initializing")) {
            if (clientView().deviceGroup(reopenDevices.key()) != null) {
                openDevices(reopenDevices);
            }
            reopenDevices = null;
        }
        // When chip widths change, the controls are placed again and a resize is scheduled so the
        // flows apply the new widths.
        String key = layoutKey();
        if (!key.equals(layoutKey)) {
            layoutKey = key;
            layoutControls();
            scheduleResize();
        }
        // Dimension choices and button states are refreshed every tick from the latest synced
        // data.
        dimension.choices(dimensionChoices());
        updateButtons();
    }

    // Every button gets the current display tag, readiness and visible row count.
    private void updateButtons() {
        for (WirelessCardButton button : buttons) {
            button.update(view(), layoutReady(), visibleRows);
        }
    }

    // Every key is looked up under KEY_PREFIX with the arguments formatted in.
    public static String tr(String key, Object... args) {
        return StatCollector.func_74837_a(KEY_PREFIX + key, args);
    }

    // Plain text field with its own empty value, the given length limit and 2 px horizontal
    // padding.
    public TextFieldWidget textField(int max) {
        return new TextFieldWidget().setTooltipOverride(true)
            .value(new StringValue(""))
            .setMaxLength(max)
            .padding(2, 0);
    }

    // Each string is drawn inside drawText(Runnable), so font setup stays within the pushed
    // attribute state.
    void drawText(String text, int x, int y, int color, boolean shadow) {
        drawText(() -> fontRendererObj.func_85187_a(text, x, y, color, shadow));
    }

    // All GL attributes are pushed and popped around the draw, so the font setup does not change
    // the state of later drawing, even when drawing throws.
    void drawText(Runnable text) {
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            Platform.setupDrawFont();
            text.run();
        } finally {
            GL11.glPopAttrib();
        }
    }

    // Left edge of the state column, 148 px left of the scrollbar space; the row text width, state
    // label and ratio bar all depend on it.
    int stateX() {
        return xSize - scrollSpace - 148;
    }

    int textColor() {
        return palette.text;
    }

    // Name order is: explicit name; for non-group rows, configurationLabel in mode 0, then
    // linkedLabel in any mode but 1; then the icon's display name. Groups add per-tier energy
    // hatch counts, and shared rows are wrapped in the "shared" text.
    public static String rowName(NBTTagCompound row, ItemStack icon) {
        String name = row.func_74779_i("name");
        if (name.isEmpty() && !row.func_74767_n("group")) {
            int mode = row.func_74762_e("displayMode");
            if (mode == 0) {
                name = row.func_74779_i("configurationLabel");
            }
            if (name.isEmpty() && mode != 1) {
                name = row.func_74779_i("linkedLabel");
            }
        }
        if (name.isEmpty()) {
            name = icon == null ? "" : icon.func_82833_r();
        }
        if (row.func_74767_n("group")) {
            int[] counts = row.func_74759_k("energyHatches");
            StringBuilder energy = new StringBuilder();
            // The loop stops at the shorter of the counts array and the tier name table, so extra
            // entries are ignored.
            for (int tier = 0; tier < Math.min(counts.length, GTValues.VN.length); tier++) {
                if (counts[tier] > 0) {
                    // Tiers are joined with single spaces; counts [0, 2] give the tier 1 color,
                    // name, "×2" and a format reset.
                    if (!J_L_CharSequence.isEmpty(energy)) {
                        energy.append(' ');
                    }
                    energy.append(GTValues.TIER_COLORS[tier])
                        .append(GTValues.VN[tier])
                        .append('\u00d7')
                        .append(counts[tier])
                        .append(EnumChatFormatting.RESET);
                }
            }
            if (!J_L_CharSequence.isEmpty(energy)) {
                name = name + " " + energy;
            }
        }
        return row.func_74767_n("shared") ? tr("shared", name) : name;
    }

    // Dimension groups use a planet icon. Other non-group rows follow the same mode order as
    // rowName for configuration and linked icons, and everything else uses the plain "icon" tag.
    public static ItemStack rowIcon(NBTTagCompound row) {
        if (row.func_74767_n("dimensionGroup")) {
            return dimensionIcon(row.func_74779_i("dimensionKey"));
        }
        if (!row.func_74767_n("group")) {
            int mode = row.func_74762_e("displayMode");
            if (mode == 0 && row.func_150297_b("configurationIcon", 10)) {
                return ItemStack.func_77949_a(row.func_74775_l("configurationIcon"));
            }
            if (mode != 1 && row.func_150297_b("linkedIcon", 10)) {
                return ItemStack.func_77949_a(row.func_74775_l("linkedIcon"));
            }
        }
        return ItemStack.func_77949_a(row.func_74775_l("icon"));
    }

    // Looks the dimension key up in the ore plugin's abbreviation table and uses that planet
    // block; unknown keys fall back to a fixed item.
    private static ItemStack dimensionIcon(String dimension) {
        String display = (String) DimensionHelper.INTERNAL_TO_ABBR.get(dimension);
        Block planet = display == null ? null : ModBlocks.getBlock(display);
        return planet != null ? new ItemStack(planet) : new ItemStack(Items.field_151111_aL);
    }

    // Total counts items for category rows and clusters otherwise. With no groups only the device
    // count shows; when every entry is a group only the group label shows. Otherwise both show, so
    // 7 total with 3 groups gives groups 3 and devices 4.
    public static String groupContents(NBTTagCompound row) {
        int total = row.func_74767_n("category") ? row.func_74762_e("items") : row.func_74762_e("clusters");
        int groups = row.func_74762_e("groupItems");
        if (groups == 0) {
            return tr("group_devices", total);
        }
        String label = tr("group_device_groups", groups);
        return groups == total ? label : label + " / " + tr("group_devices", total - groups);
    }

    // A negative width is clamped to 0, giving an empty string instead of an error.
    private String trim(String text, int width) {
        return fontRendererObj.func_78269_a(text, Math.max(0, width));
    }

    // Draws text cut to the space left before end and returns the X just past it, so segments
    // chain left to right.
    private int textSegment(String text, int x, int y, int end, int color) {
        String fitted = trim(text, end - x);
        fontRendererObj.func_78276_b(fitted, x, y, color);
        return x + fontRendererObj.func_78256_a(fitted);
    }

    // Online, missing and entrance counts share one line, each cut to the room left, so later
    // segments drop first on narrow rows.
    private void drawMetrics(NBTTagCompound data, int x, int y, int width, Palette ink) {
        int end = x + width;
        x = textSegment(
            tr("online_compact", data.func_74762_e("online"), data.func_74762_e("devices")),
            x,
            y,
            end,
            onlineColor(data, ink));
        x = textSegment("  " + tr("missing_compact", data.func_74762_e("missing")), x, y, end, missingColor(data, ink));
        textSegment("  " + tr("entrances_compact", data.func_74762_e("entrances")), x, y, end, ink.text);
    }

    // Paused is bad, unstable is link color, all devices online (with at least one device) is
    // good, and anything else is plain text; 0 of 0 stays plain.
    private static int onlineColor(NBTTagCompound data, Palette ink) {
        int online = data.func_74762_e("online");
        int devices = data.func_74762_e("devices");
        return data.func_74767_n("paused") ? ink.bad
            : !data.func_74767_n("stable") ? ink.link : online == devices && devices > 0 ? ink.good : ink.text;
    }

    // Missing counts are colored only for stable data; unstable data always shows the link color.
    private static int missingColor(NBTTagCompound data, Palette ink) {
        return !data.func_74767_n("stable") ? ink.link : data.func_74762_e("missing") > 0 ? ink.bad : ink.text;
    }

    // With 80 total: 80 or more is bad, 60 to 79 is warning, below that is normal. A zero total or
    // negative use keeps the normal color.
    private static int usageColor(int used, int total, int normal, Palette ink) {
        if (total > 0 && used >= 0) {
            return used >= total ? ink.bad : used >= total * WARNING_RATIO ? ink.warning : normal;
        }
        return normal;
    }

    // The track is drawn in the remainder color first, then the filled part. Negative values, used
    // for unstable rows, show only the track; 5 of 8 across 36 px fills round(22.5) = 23 px.
    private void ratioBar(int x, int y, int width, int height, int value, int total, int fill, int remainder) {
        Gui.func_73734_a(x, y, x + width, y + height, remainder | 0xFF000000);
        if (value >= 0 && total > 0) {
            int filled = (int) Math.round(width * Math.max(0D, Math.min(1D, (double) value / total)));
            if (filled > 0) {
                Gui.func_73734_a(x, y, x + filled, y + height, fill | 0xFF000000);
            }
        }
    }

    // The lightmap brightness and the item renderer's z are saved and put back after drawing, so
    // the item icon does not change them for later rows.
    void drawDeviceIcon(ItemStack icon, int x, int y) {
        float brightnessX = OpenGlHelper.lastBrightnessX;
        float brightnessY = OpenGlHelper.lastBrightnessY;
        RenderItem itemRender = GuiScreenAccessor.getItemRender();
        float renderZ = itemRender.field_77023_b;
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glColor4f(1F, 1F, 1F, 1F);
            GuiDraw.drawItem(icon, x, y, 16F, 16F, getContext().getCurrentDrawingZ());
        } finally {
            itemRender.field_77023_b = renderZ;
            GL11.glPopAttrib();
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, brightnessX, brightnessY);
        }
    }

    // Rows with no name show their location's position label instead.
    void drawRowTitle(NBTTagCompound row, ItemStack icon, int x, int y, int width, Palette ink) {
        String name = rowName(row, icon);
        String title = name.isEmpty()
            ? trim(WirelessCardClientView.locationTarget(row).func_74779_i("positionLabel"), width)
            : NEIClientUtils.cropText(fontRendererObj, name, width);
        fontRendererObj.func_78276_b(title, x, y, ink.name);
    }

    // Draws one row: state label, tree lines, arrow, icon, ratio bar and text. Highlighted rows
    // use highlightPalette. Non-group rows show a title and metrics; groups show name, an expand
    // or collapse line and a right-aligned "×count".
    private void drawRow(NBTTagCompound row, int y, boolean highlighted) {
        Palette ink = highlighted ? highlightPalette : palette;
        ItemStack icon = ItemStack.func_77949_a(row.func_74775_l("icon"));
        ItemStack displayIcon = rowIcon(row);
        // Centers one text line in the row: with a 9 px font, (24 - 9) / 2 = 7.
        int stateY = y + (ROW_HEIGHT - fontRendererObj.field_78288_b) / 2;
        fontRendererObj.func_78276_b(
            trim(tr("short_state." + row.func_74779_i("state")), 38),
            stateX(),
            stateY,
            ink.state(row));
        int depth = row.func_74762_e("depth");
        boolean group = row.func_74767_n("group");
        WirelessCardTreeRows.drawTree(
            this,
            TREE_ORIGIN,
            y,
            depth,
            group,
            row.func_74762_e("treeLines"),
            row.func_74767_n("treeLast"),
            highlighted);
        // Text starts 18 px right of the icon and ends 4 px before the state column.
        int iconX = TREE_ORIGIN + WirelessCardTreeRows.iconX(depth, group);
        int textX = iconX + 18;
        int width = stateX() - textX - 4;
        if (group) {
            drawArrow(row.func_74767_n("expanded"), TREE_ORIGIN + WirelessCardTreeRows.arrowX(depth), y + 5);
        }
        if (displayIcon != null) {
            drawDeviceIcon(displayIcon, iconX, y + 4);
        }
        // The remainder of the bar turns bad only for stable rows with missing devices.
        int missingColor = row.func_74767_n("stable") && row.func_74762_e("missing") > 0 ? ink.bad : ink.track;
        ratioBar(
            stateX(),
            y + 19,
            36,
            2,
            row.func_74767_n("stable") ? row.func_74762_e("online") : -1,
            row.func_74762_e("devices"),
            ink.good,
            missingColor);
        if (!group) {
            drawRowTitle(row, icon, textX, y + 2, width, ink);
            drawMetrics(row, textX, y + 13, width, ink);
            return;
        }
        int count = row.func_74767_n("category") ? row.func_74762_e("items") : row.func_74762_e("clusters");
        fontRendererObj.func_78276_b(
            NEIClientUtils.cropText(fontRendererObj, rowName(row, icon), width),
            textX,
            y + 2,
            ink.name);
        fontRendererObj.func_78276_b(
            trim(tr(row.func_74767_n("expanded") ? "group_collapse" : "group_expand", groupContents(row)), width),
            textX,
            y + 13,
            ink.suffix);
        // The group total is right-aligned 14 px left of the scrollbar space, on the state text
        // line.
        String total = "\u00d7" + count;
        fontRendererObj.func_78276_b(
            total,
            xSize - scrollSpace - 14 - fontRendererObj.func_78256_a(total),
            stateY,
            ink.name);
    }

    // Color is reset before the sprite and the font state restored afterwards, because row text is
    // drawn right after.
    void drawArrow(boolean expanded, int x, int y) {
        GL11.glColor4f(1F, 1F, 1F, 1F);
        AE2Theme.drawLegacyState(variant, expanded ? ARROW_DOWN : ARROW_RIGHT, x, y, 16F);
        Platform.setupDrawFont();
    }

    // Message order is initializing, then no matches when filtered, then empty. It wraps to
    // min(300, xSize - 48) and centers vertically in the list: two 12 px lines over 10 rows start
    // at 91 + (240 - 24) / 2 = 199.
    private void drawEmptyMessage(NBTTagCompound data, int color) {
        List<String> lines = fontRendererObj.func_78271_c(
            tr(
                data.func_74767_n("initializing") ? "initializing"
                    : data.func_74767_n("filtered") ? "no_matches" : "empty"),
            Math.min(300, xSize - 48));
        int lineHeight = fontRendererObj.field_78288_b + 3;
        int y = ROW_TOP + (visibleRows * ROW_HEIGHT - lines.size() * lineHeight) / 2;
        for (String line : lines) {
            fontRendererObj.func_78276_b(line, (xSize - fontRendererObj.func_78256_a(line)) / 2, y, color);
            y += lineHeight;
        }
    }

    // Stacks the segments from cumulative rounded boundaries so they abut without gaps, with the
    // running sum capped at total. Width 100, total 10 and values {6, 3, 1} give 0-60, 60-90 and
    // 90-100.
    private void drawBar(int x, int y, int width, int total, int[] values, int[] colors) {
        Gui.func_73734_a(x, y, x + width, y + BAR_HEIGHT, tint(BAR_TRACK_ALPHA));
        if (total <= 0) {
            return;
        }
        int filled = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0) {
                int start = (int) Math.round((double) width * filled / total);
                filled = Math.min(total, filled + values[i]);
                int end = (int) Math.round((double) width * filled / total);
                if (end > start) {
                    Gui.func_73734_a(x + start, y, x + end, y + BAR_HEIGHT, colors[i] | 0xFF000000);
                }
            }
        }
    }

    // Returns -1 when the pointer is off the panel, outside the row area horizontally, above the
    // list or past the last drawn row.
    private int hoveredRow(ModularGuiContext context, int count) {
        if (!isBelowMouse()) {
            return -1;
        }
        int x = context.getAbsMouseX() - getArea().x;
        int y = context.getAbsMouseY() - getArea().y - ROW_TOP;
        if (x >= EDGE && x < xSize - scrollSpace - EDGE && y >= 0) {
            int row = y / ROW_HEIGHT;
            return row < count ? row : -1;
        }
        return -1;
    }

    // Backgrounds for all rows are drawn before any row text or icons, with lighting and depth
    // test off for the second pass. At most visibleRows rows are drawn even if more are synced.
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> theme) {
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            NBTTagCompound data = view();
            NBTTagList rows = data.func_150295_c("rows", 10);
            int count = Math.min(visibleRows, rows.func_74745_c());
            int hovered = hoveredRow(context, count);
            if (variant != null) {
                GL11.glColor4f(1F, 1F, 1F, 1F);
                // The AE2 inset frames the row area from (8, 88), three pixels above the first
                // row.
                variant.inset.draw(8F, 88F, xSize - 16 - scrollSpace, visibleRows * ROW_HEIGHT + 3 + 1);
            }
            // Row background edges are one pixel further in when the AE2 theme is used.
            int left = ae2 ? 9 : 8;
            int right = xSize - scrollSpace - left;
            for (int index = 0; index < count; index++) {
                NBTTagCompound entry = rows.func_150305_b(index);
                int y = ROW_TOP + index * ROW_HEIGHT;
                int depth = entry.func_74762_e("depth");
                WirelessCardTreeRows.drawBackground(
                    this,
                    TREE_ORIGIN,
                    left,
                    right,
                    y,
                    depth,
                    entry.func_74767_n("group"),
                    highlighted(rows, index, hovered),
                    !ae2 || index < visibleRows - 1);
            }
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            Platform.setupDrawFont();
            int textColor = textColor();
            for (int index = 0; index < count; index++) {
                drawRow(rows.func_150305_b(index), ROW_TOP + index * ROW_HEIGHT, highlighted(rows, index, hovered));
            }
            // The empty message replaces the list only when no rows are synced at all.
            if (rows.func_74745_c() == 0) {
                drawEmptyMessage(data, textColor);
            }
        } finally {
            GL11.glPopAttrib();
        }
    }

    // Puts the alpha in the top byte over the palette line's RGB; 128 gives 0x80 alpha.
    int tint(int alpha) {
        return alpha << 24 | palette.line & 0xFFFFFF;
    }

    // Rows count as highlighted when hovered or expanded.
    private static boolean highlighted(NBTTagList rows, int index, int hovered) {
        return index == hovered || rows.func_150305_b(index)
            .func_74767_n("expanded");
    }

    // Each stat card gets a Reading built from the same display tag.
    private Reading read(Stat stat, NBTTagCompound data) {
        return switch (stat) {
            case CONTROLLER -> readController(data);
            case ENTRANCES -> readEntrances(data);
            case DEVICES -> readDevices(data);
        };
    }

    // Unbound cards show a bind hint. A source that is not loaded shows split or waiting, and a
    // card without channel limits shows ∞. Otherwise "used / capacity" is shown, e.g. 12 of 32 in
    // the good color; unknown data shows "?" with total 0, so the bar stays empty.
    private Reading readController(NBTTagCompound data) {
        int[] none = new int[0];
        if (!data.func_74767_n("bound")) {
            return new Reading("", palette.text, 0, none, none, tr("bind_hint"), palette.link, J_U_List.of(tr("unbound")));
        }
        String source = data.func_74779_i("sourceLabel");
        List<String> details = new ObjectArrayList<>();
        details.add(tr("source", source));
        if (!data.func_74767_n("sourceLoaded")) {
            boolean split = data.func_74767_n("sourceSplit");
            String state = tr(split ? "source_split" : "source_waiting");
            details.add(state);
            return new Reading("", palette.text, 0, none, none, state, split ? palette.bad : palette.link, details);
        }
        if (!data.func_74767_n("channels")) {
            details.add(tr("unlimited"));
            return new Reading("\u221e", palette.text, 0, none, none, tr("unlimited"), palette.suffix, details);
        }
        int used = data.func_74762_e("used");
        int capacity = data.func_74762_e("capacity");
        boolean known = data.func_74767_n("stable") && used >= 0 && capacity > 0;
        int color = known ? usageColor(used, capacity, palette.good, palette) : palette.link;
        details.add(tr("budget_compact", known ? Integer.valueOf(used) : "?", capacity));
        return new Reading(
            (known ? String.valueOf(used) : "?") + " / " + capacity,
            color,
            known ? capacity : 0,
            new int[] { used },
            new int[] { color },
            source,
            palette.suffix,
            details);
    }

    // With no positive limit only the count shows and the bar is empty. Otherwise free entrances
    // are limit - used, clamped at 0, and the bar color follows usage.
    private Reading readEntrances(NBTTagCompound data) {
        int used = data.func_74762_e("entrances");
        int limit = data.func_74762_e("entranceLimit");
        if (limit <= 0) {
            return new Reading(
                Integer.toString(used),
                palette.text,
                0,
                new int[0],
                new int[0],
                "",
                palette.suffix,
                J_U_List.of(tr("entrances", used)));
        }
        String free = tr("module.entrances_free", Math.max(0, limit - used));
        return new Reading(
            used + " / " + limit,
            palette.text,
            limit,
            new int[] { used },
            new int[] { usageColor(used, limit, palette.link, palette) },
            free,
            palette.suffix,
            J_U_List.of(tr("entrances", used + " / " + limit), free));
    }

    // Offline is what remains after online and missing, clamped at 0: 10 devices with 6 online and
    // 1 missing give 3 offline. The bar stacks online, offline and missing.
    private Reading readDevices(NBTTagCompound data) {
        int online = data.func_74762_e("online");
        int devices = data.func_74762_e("devices");
        int missing = data.func_74762_e("missing");
        int offline = Math.max(0, devices - online - missing);
        String missingLine = tr("missing_metric", missing);
        return new Reading(
            online + " / " + devices,
            onlineColor(data, palette),
            devices,
            new int[] { online, offline, missing },
            new int[] { palette.good, palette.suffix, palette.bad },
            missingLine,
            missingColor(data, palette),
            J_U_List.of(tr("online_metric", online, devices), tr("module.offline", offline), missingLine));
    }

    // Colors by role for the list and cards, built either from an AE2 variant or from AE2
    // ColorUtils values.
    @NestHost(WirelessCardGui.class)
    public static class Palette {

        public final int text;
        public final int name;
        public final int hint;
        public final int suffix;
        public final int track;
        public final int link;
        public final int good;
        public final int bad;
        public final int warning;
        public final int line;
        public final int tree;
        public final int nest;
        public final int nestAlpha;
        /**
         * One color per chip position, in CHIP_STATES order, used for chip counts.
         */
        public final int[] chips;

        public Palette(int text, int name, int hint, int suffix, int track, int link, int good, int bad, int warning,
            int line, int tree, int nest, int nestAlpha, int[] chips) {
            this.text = text;
            this.name = name;
            this.hint = hint;
            this.suffix = suffix;
            this.track = track;
            this.link = link;
            this.good = good;
            this.bad = bad;
            this.warning = warning;
            this.line = line;
            this.tree = tree;
            this.nest = nest;
            this.nestAlpha = nestAlpha;
            this.chips = chips;
        }

        /**
         * Paused or conflicted rows are bad, and stable rows with missing devices are bad. Stable
         * active rows are good only when every device is online, plain otherwise. All other rows
         * use the link color.
         */
        public int state(NBTTagCompound row) {
            if (row.func_74767_n("paused") || row.func_74767_n("conflicted")) {
                return bad;
            }
            if (row.func_74767_n("stable") && row.func_74762_e("missing") > 0) {
                return bad;
            }
            if (row.func_74767_n("stable") && row.func_74779_i("state")
                .equals("active")) {
                return row.func_74762_e("devices") > 0 && row.func_74762_e("online") == row.func_74762_e("devices")
                    ? good
                    : text;
            }
            return link;
        }

        /**
         * Per-device state color: online good, missing bad, any other state uses suffix.
         */
        public int deviceState(String state) {
            return state.equals("online") ? good : state.equals("missing") ? bad : suffix;
        }

        /**
         * Non-light variants draw nesting with the edge color at alpha 0x0F; the light variant
         * uses the line color at 0x33.
         */
        public static Palette ae2(AE2Theme.Variant variant) {
            var colors = variant.colors;
            boolean dark = variant != AE2Theme.Variant.LIGHT;
            return new Palette(
                colors.text(),
                colors.text(),
                colors.muted(),
                colors.secondary(),
                colors.line(),
                colors.info(),
                colors.good(),
                colors.bad(),
                colors.warning(),
                colors.line(),
                colors.edge(),
                dark ? colors.edge() : colors.line(),
                dark ? 0x0F : 0x33,
                new int[] { colors.text(), colors.good(), colors.info(), colors.bad(), colors.warning(), colors.bad() });
        }

        /**
         * Plain theme colors come from AE2 ColorUtils, with fixed values for the warning color and
         * the chip colors.
         */
        public static Palette standard() {
            int faint = ColorUtils.craftingTreeTask.getColor();
            return new Palette(
                ColorUtils.guiTextColorGray.getColor(),
                ColorUtils.guiTextColorBlack.getColor(),
                faint,
                faint,
                faint,
                ColorUtils.craftConfirmPercent25.getColor(),
                ColorUtils.craftConfirmPercent50.getColor(),
                ColorUtils.reshuffleStatusFailed.getColor(),
                PLAIN_WARNING,
                ColorUtils.craftingDiagnosticTerminalLine.getColor(),
                faint,
                ColorUtils.craftingDiagnosticTerminalLine.getColor(),
                0x33,
                new int[] { 0xFFFFFF, SUCCESS_COLOR, 0x55FFFF, FAILURE_COLOR, PLAIN_WARNING, FAILURE_COLOR });
        }
    }

    // Scrollbar that mirrors the server scroll offset. Its own ScrollArea is filled from the
    // display tag by sync() before every draw or press, and its drags are turned into row offsets
    // sent through scrollTo.
    @NestHost(WirelessCardGui.class)
    class ListScrollbar extends Widget<ListScrollbar> implements Interactable {

        private final ScrollArea area = new ScrollArea();
        private final HandleScrollData scroll = new HandleScrollData(variant);
        private int dragMouseY;
        private int dragOffset;

        ListScrollbar() {
            area.setScrollDataY(scroll);
            // Any mouse release reported to this widget clears the area's drag state.
            listenGuiAction((IGuiAction.MouseReleased) button -> {
                area.mouseReleased(0, 0);
                return false;
            });
        }

        @Override
        public ScrollArea getArea() {
            return area;
        }

        @Override
        public boolean canHover() {
            return true;
        }

        /**
         * The scroll size is rowCount * 24 + 2 and the position is scroll * 24; 30 rows give 722
         * px.
         */
        private void sync() {
            scroll.setScrollSize(view().func_74762_e("rowCount") * ROW_HEIGHT + SCROLL_OVERHANG);
            scroll.scrollTo(area, view().func_74762_e("scroll") * ROW_HEIGHT);
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> theme) {
            sync();
            scroll.drawTrack(area);
        }

        /**
         * A click on the track outside the thumb first jumps so the thumb centers on the pointer;
         * then the drag start pointer and offset are recorded for onMouseDrag.
         */
        @Override
        public Result onMousePressed(int button) {
            if (button == 0 && layoutReady()) {
                sync();
                int x = getContext().getAbsMouseX() - area.x;
                int y = getContext().getAbsMouseY() - area.y;
                if (!area.mouseClicked(x, y)) {
                    return Result.STOP;
                }
                int length = scroll.getScrollBarLength(area);
                int start = scroll.getScrollBarStart(area, length, false);
                if (y < start || y > start + length) {
                    scrollTo(rows(y - length / 2));
                }
                dragMouseY = getContext().getAbsMouseY();
                dragOffset = view().func_74762_e("scroll");
                return Interactable.Result.SUCCESS;
            }
            return Interactable.Result.STOP;
        }

        /**
         * Dragging moves the offset by the pointer travel since the press, turned into rows.
         */
        @Override
        public void onMouseDrag(int button, long timeSinceClick) {
            if (button != 0 || !layoutReady() || !scroll.isDragging()) {
                return;
            }
            sync();
            if (scroll.isScrollBarActive(area)) {
                scrollTo(dragOffset + rows(getContext().getAbsMouseY() - dragMouseY));
            }
        }

        /**
         * Turns pixels into rows by scaling to maxScroll over the thumb's free travel: 200 px
         * travel with maxScroll 20 turns 50 px into 5 rows; no travel gives 0.
         */
        private int rows(int pixels) {
            int travel = scroll.getFullVisibleSize(area) - scroll.getScrollBarLength(area);
            return travel <= 0 ? 0
                : Math.round(
                    pixels * (float) view().func_74762_e("maxScroll") / travel);
        }

        @Override
        public boolean onMouseRelease(int button) {
            area.mouseReleased(0, 0);
            return true;
        }
    }

    // Constant order sets the card order, and CONTROLLER must stay first since it gets no divider;
    // key forms the "module." title key.
    @NestHost(WirelessCardGui.class)
    enum Stat {

        CONTROLLER("controller"),
        ENTRANCES("entrances"),
        DEVICES("devices");

        private String key;

        Stat(String key) {
            this.key = key;
        }
    }

    // Draws a one-pixel vertical line at the widget's horizontal center, inset 3 px at top and
    // bottom.
    @NestHost(WirelessCardGui.class)
    class CardDivider extends Widget<CardDivider> {

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> theme) {
            int x = getArea().width / 2;
            Gui.func_73734_a(
                x,
                DIVIDER_INSET,
                x + 1,
                getArea().height - DIVIDER_INSET,
                tint(DIVIDER_ALPHA));
        }
    }

    // One header stat card. The tooltip rebuilds its lines from the Reading's details, and drawing
    // reads a fresh Reading each frame.
    @NestHost(WirelessCardGui.class)
    class StatCard extends Widget<StatCard> {

        private final Stat stat;

        StatCard(Stat stat) {
            this.stat = stat;
            tooltipAutoUpdate(true).tooltipBuilder(tooltip -> {
                for (String line : read(stat, view()).details()) {
                    tooltip.addLine(line);
                }
            });
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> theme) {
            var metric = read(stat, view());
            int width = getArea().width;
            int inner = width - CARD_PAD * 2;
            int valueWidth = fontRendererObj.func_78256_a(metric.value());
            // The title is cut to leave room for the right-aligned value plus a gap.
            drawText(
                trim(tr(moduleKey(stat.key)), inner - valueWidth - CARD_PAD),
                CARD_PAD,
                CARD_TITLE_Y,
                palette.text,
                false);
            drawText(metric.value(), width - CARD_PAD - valueWidth, CARD_TITLE_Y, metric.valueColor(), false);
            drawBar(CARD_PAD, CARD_BAR_Y, inner, metric.total(), metric.values(), metric.colors());
            drawText(trim(metric.sub(), inner), CARD_PAD, CARD_SUB_Y, metric.subColor(), false);
        }

        private static String moduleKey(String s) {
            return "module." + s;
        }
    }

    // Draws the translated title in the name color, cut to the widget width.
    @NestHost(WirelessCardGui.class)
    class Title extends Widget<Title> {

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> theme) {
            drawText(trim(tr("title"), getArea().width), 0, 0, palette.name, false);
        }
    }

    // Shows the matched count when filtered and the loaded count otherwise, both from "total".
    @NestHost(WirelessCardGui.class)
    class FooterInfo extends Widget<FooterInfo> {

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> theme) {
            var card = view();
            String info = tr(
                card.func_74767_n("filtered") ? "matched" : "loaded",
                card.func_74762_e("total"));
            drawText(trim(info, getArea().width), 0, FOOTER_TEXT_Y, textColor(), false);
        }
    }

    // Values for one stat card: headline text and color, the bar total with segment values and
    // colors, a sub line with its color, and tooltip lines.
    @RecordComponents({ @RecordComponents.Value(
        name = "value",
        type = String.class), @RecordComponents.Value(
            name = "valueColor",
            type = int.class), @RecordComponents.Value(
                name = "total",
                type = int.class), @RecordComponents.Value(
                    name = "values",
                    type = int[].class), @RecordComponents.Value(
                        name = "colors",
                        type = int[].class), @RecordComponents.Value(
                            name = "sub",
                            type = String.class), @RecordComponents.Value(
                                name = "subColor",
                                type = int.class), @RecordComponents.Value(
                                    name = "details",
                                    type = List.class) })
    @NestHost(WirelessCardGui.class)
    static final class Reading extends J_L_Record {

        private final String value;
        private final int valueColor;
        private final int total;
        private final int[] values;
        private final int[] colors;
        private final String sub;
        private final int subColor;
        private final List<String> details;

        Reading(String value, int valueColor, int total, int[] values, int[] colors, String sub, int subColor,
            List<String> details) {
            this.value = value;
            this.valueColor = valueColor;
            this.total = total;
            this.values = values;
            this.colors = colors;
            this.sub = sub;
            this.subColor = subColor;
            this.details = details;
        }

        @Override
        public final String toString() {
            return toText(this);
        }

        @Override
        public final int hashCode() {
            return hashOf(this);
        }

        @Override
        public final boolean equals(Object o) {
            return sameAs(this, o);
        }

        public String value() {
            return value;
        }

        public int valueColor() {
            return valueColor;
        }

        public int total() {
            return total;
        }

        public int[] values() {
            return values;
        }

        public int[] colors() {
            return colors;
        }

        public String sub() {
            return sub;
        }

        public int subColor() {
            return subColor;
        }

        public List<String> details() {
            return details;
        }

        private static String toText(Reading _this) {
            return new StringBuilder("WirelessCardGui$Reading[").append("value=")
                .append(_this.value)
                .append(", ")
                .append("valueColor=")
                .append(_this.valueColor)
                .append(", ")
                .append("total=")
                .append(_this.total)
                .append(", ")
                .append("values=")
                .append(_this.values)
                .append(", ")
                .append("colors=")
                .append(_this.colors)
                .append(", ")
                .append("sub=")
                .append(_this.sub)
                .append(", ")
                .append("subColor=")
                .append(_this.subColor)
                .append(", ")
                .append("details=")
                .append(_this.details)
                .append("]")
                .toString();
        }

        // Hashes the components in order; the int arrays are hashed by reference, not by content.
        private static int hashOf(Reading _this) {
            Object[] fields = new Object[8];
            fields[0] = _this.value;
            fields[1] = _this.valueColor;
            fields[2] = _this.total;
            fields[3] = _this.values;
            fields[4] = _this.colors;
            fields[5] = _this.sub;
            fields[6] = _this.subColor;
            fields[7] = _this.details;
            return Arrays.hashCode(fields);
        }

        // Compares components one by one with Objects.equals; for the int arrays this compares
        // references, not contents.
        private static boolean sameAs(Reading _this, Object o) {
            if (_this == o) {
                return true;
            }
            if (o == null || !(o instanceof Reading)) {
                return false;
            }
            Reading that = (Reading) o;
            if (!Objects.equals(_this.value, that.value)) {
                return false;
            }
            if (_this.valueColor != that.valueColor) {
                return false;
            }
            if (_this.total != that.total) {
                return false;
            }
            if (!Objects.equals(_this.values, that.values)) {
                return false;
            }
            if (!Objects.equals(_this.colors, that.colors)) {
                return false;
            }
            if (!Objects.equals(_this.sub, that.sub)) {
                return false;
            }
            if (_this.subColor != that.subColor) {
                return false;
            }
            if (!Objects.equals(_this.details, that.details)) {
                return false;
            }
            return true;
        }
    }
}
