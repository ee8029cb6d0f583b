/*
 * Client-side dialog that lists the devices of one wireless card group. Each row has rename,
 * teleport, highlight, remote-open and display-mode controls, and three buttons at the top apply
 * one mode to every listed device. refreshData pulls the group for key from owner.clientView()
 * into an immutable list of Line records, and rebuildRows turns each Line into a DeviceLine or
 * SectionLine widget that reads its data back by index. onUpdate polls the view's version each
 * tick; it refreshes data when the version moves, rebuilds rows only when the layout signature
 * changes, and closes the dialog once the group is gone. view() captures key, open sections and
 * scroll so the owner can reopen the dialog in the same state.
 */
package com.evrerio.gtnl.client.wireless;

import codechicken.nei.NEIClientUtils;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.Dialog;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.gtnllib.gui.theme.AE2Theme;
import com.gtnllib.gui.widget.FadingNotice;
import com.gtnllib.gui.widget.GTNLListWidget;
import com.gtnllib.gui.widget.HandleScrollData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public class WirelessCardDeviceDialog extends Dialog<Void> {

    /**
     * Pixel sizes for the layout. CHROME is the height of everything except the device well: TOP 8
     * + title 12 + gap 6 + name block 26 + gap 6 + mode row 20 + gap 6 + gap 6 + footer 20 +
     * BOTTOM 6 = 116.
     */
    private static final int MAX_WIDTH = 440;
    private static final int EDGE = 10;
    private static final int TOP = 8;
    private static final int BOTTOM = 6;
    private static final int GAP = 6;
    private static final int CLOSE_ROOM = 20;
    private static final int TITLE_HEIGHT = 12;
    private static final int NAME_HEIGHT = 14;
    private static final int NAME_GAP = 2;
    private static final int SCOPE_HEIGHT = 10;
    private static final int MODE_GAP = 4;
    private static final int DONE_WIDTH = 80;
    private static final int RENAME_WIDTH = 64;
    private static final int ROW_HEIGHT = 24;
    private static final int WELL_GAP = 5;
    private static final int BUTTON_SIZE = 16;
    private static final int BUTTON_STEP = 18;
    private static final int COUNT_MARGIN = 6;
    private static final int WELL_BORDER = 4;
    private static final int CHROME = 116;

    /**
     * One visible list row. A section row is a collapsible header carrying its device count and
     * online count. A device row has depth 1 under an open header and 0 otherwise, and its
     * expanded, count and online fields stay false/0.
     */
    private record Line(NBTTagCompound data, boolean section, int depth, boolean expanded, int count, int online) {}

    private final WirelessCardGui owner;
    private final String key;
    private final ListWidget<IWidget, ?> list;
    private final HandleScrollData scroll;
    private final FadingNotice notice = new FadingNotice().duration(5_000);
    /**
     * Keys of the sections currently open. It is seeded from the saved view, toggled by
     * SectionLine clicks and copied out by view().
     */
    private final Set<String> expanded = new ObjectOpenHashSet<>();
    private final int rowWidth;
    private final int modeX;
    private final int buttonsX;

    /**
     * Null once the client view no longer has a group for key, which makes onUpdate close the
     * dialog.
     */
    private WirelessCardClientView.DeviceGroup group;
    private List<Line> lines = List.of();
    private List<NBTTagCompound> devices = List.of();
    private String title = "";
    private String scope = "";
    /**
     * Signature of the rows last built, compared with signature() to skip rebuilds when only row
     * contents changed.
     */
    private String layout = "";
    /**
     * Client view version last loaded; -1 means nothing is loaded yet and also forces a refresh on
     * the next update.
     */
    private long version = -1;
    /**
     * Saved scroll offset still waiting to be applied; it is cleared to 0 after the first
     * successful restore.
     */
    private int restoredScroll;

    WirelessCardDeviceDialog(WirelessCardGui owner, WirelessCardClientView.DeviceView view) {
        super("wireless_card_devices");
        this.owner = owner;
        this.key = view.key();
        this.expanded.addAll(view.expanded());
        this.restoredScroll = view.scroll();
        refreshData();

        // The dialog is capped at 440 pixels but keeps 10 pixels of the owner's width free on each
        // side.
        int width = Math.min(MAX_WIDTH, owner.xSize - EDGE * 2);
        // The well holds a whole number of 24-pixel rows, at least one, plus its border. With
        // ySize 256: (256 - 8 - 116 - 4) / 24 = 5 rows, so 120 + 4 = 124, and the dialog is 116 +
        // 124 = 240 tall.
        int wellHeight = Math.max(1, (owner.ySize - TOP - CHROME - WELL_BORDER) / ROW_HEIGHT) * ROW_HEIGHT
            + WELL_BORDER;
        size(width, CHROME + wellHeight);
        child(ButtonWidget.panelCloseButton());

        scroll = new HandleScrollData(owner.variant).rows(ROW_HEIGHT);
        // Row width leaves room for both edges, the scrollbar and its gap, plus 2 more pixels
        // (EDGE / 5).
        rowWidth = width - EDGE * 2 - scroll.getThickness() - WELL_GAP - EDGE / 5;
        // Widest mode label decides where the per-row buttons start
        int modeColumn = 0;
        for (int modeIndex = 0; modeIndex < 3; modeIndex++) {
            modeColumn = Math.max(
                modeColumn,
                owner.fontRendererObj.func_78256_a(WirelessCardGui.tr("display.mode." + modeIndex)));
        }
        // The per-row mode button sits 4 pixels (EDGE * 2 / 5) in from the row's right end, with
        // 16 pixels for the button.
        modeX = rowWidth - EDGE * 2 / 5 - BUTTON_SIZE;
        // buttonsX is the first of four icon slots 18 pixels apart (rename, teleport, highlight,
        // remote open). The last slot ends at buttonsX + 70 = modeX - 4 - modeColumn - 12, so 12
        // pixels always separate it from the widest right-aligned mode label.
        buttonsX = modeX - EDGE * 2 / 5 - modeColumn - 8 - BUTTON_SIZE - 3 * BUTTON_STEP;

        list = new GTNLListWidget()
            .scrollDirection(scroll)
            .crossAxisAlignment(Alignment.CrossAxis.START)
            .left(1)
            .top(WELL_GAP / 5 + 2)
            .bottom(1)
            .right(0);
        // Must run after rowWidth, modeX, buttonsX and list are set, because the row widgets are
        // sized and placed with them.
        rebuildRows();

        var box = new ParentWidget<>().widthRel(1f)
            .height(wellHeight);
        // The inset background is drawn only when the owner has a theme variant. It stops short of
        // the scrollbar and its gap so the scrollbar sits outside the well.
        if (owner.variant != null) {
            box.child(
                new Widget().left(0)
                    .top(0)
                    .bottom(0)
                    .right(scroll.getThickness() + WELL_GAP)
                    .background(owner.variant.inset));
        }
        box.child(list);

        // Whether the title row gets a rename button is decided once, from the group present at
        // construction; later data changes don't add or remove it.
        boolean renameable = renameTarget() != null;
        // The title text is cropped to the row width, minus the rename button and its gap when
        // that button is shown.
        int nameWidth = width - EDGE * 2 - (renameable ? RENAME_WIDTH + GAP : 0);
        var name = Flow.row()
            .widthRel(1f)
            .height(NAME_HEIGHT)
            .childPadding(GAP)
            .child(
                IKey.dynamic(() -> NEIClientUtils.cropText(owner.fontRendererObj, title, nameWidth))
                    .asWidget()
                    .expanded()
                    .height(NAME_HEIGHT));
        if (renameable) name.child(renameButton());
        var modes = Flow.row()
            .widthRel(1f)
            .height(20)
            .childPadding(MODE_GAP);
        for (int modeIndex = 0; modeIndex < 3; modeIndex++) modes.child(
            modeButton(modeIndex).expanded()
                .height(20));
        // The Done button only closes the dialog; changes made through the row buttons are sent
        // when they are clicked.
        var done = textButton(() -> StatCollector.func_74838_a("gui.done"), this::closeIfOpen);

        child(
            Flow.column()
                .left(EDGE)
                .right(EDGE)
                .top(TOP)
                .bottom(BOTTOM)
                .childPadding(GAP)
                .crossAxisAlignment(Alignment.CrossAxis.START)
                .child(
                    IKey.str(WirelessCardGui.tr("devices_title"))
                        .asWidget()
                        .widthRel(1f)
                        .marginRight(CLOSE_ROOM)
                        .height(TITLE_HEIGHT))
                .child(
                    Flow.column()
                        .widthRel(1f)
                        .height(NAME_HEIGHT + NAME_GAP + SCOPE_HEIGHT)
                        .childPadding(NAME_GAP)
                        .crossAxisAlignment(Alignment.CrossAxis.START)
                        .child(name)
                        .child(
                            IKey.dynamic(() -> scope)
                                .color(owner.palette.suffix)
                                .alignment(Alignment.CenterLeft)
                                .asWidget()
                                .widthRel(1f)
                                .height(SCOPE_HEIGHT)))
                .child(modes)
                .child(box)
                .child(
                    Flow.row()
                        .widthRel(1f)
                        .height(20)
                        .childPadding(GAP)
                        .child(notice.expanded()
                            .height(20))
                        .child(done.size(DONE_WIDTH, 20))));
    }

    /**
     * Shows a message in the fading footer notice for its 5-second duration.
     */
    void receive(String text, int color) {
        notice.show(text, color);
    }

    /**
     * Snapshot used to reopen this dialog later. The expanded keys are copied so later toggles
     * don't change a saved view.
     */
    WirelessCardClientView.DeviceView view() {
        return new WirelessCardClientView.DeviceView(key, Set.copyOf(expanded), scroll.getScroll());
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Nothing is polled while the dialog is opening or closing, so a closing dialog can't be
        // closed twice or rebuilt.
        if (!isOpen() || isClosing()) return;
        // The saved scroll can only be applied once the list has content to scroll, so it waits
        // until the scroll size is positive and then clears itself.
        if (restoredScroll > 0 && scroll.getScrollSize() > 0) {
            scroll.scrollTo(list.getScrollArea(), restoredScroll);
            restoredScroll = 0;
        }
        if (owner.clientView()
            .version() == version) return;
        refreshData();
        // A vanished group closes the dialog. Otherwise rows are rebuilt only when their structure
        // changed; when it hasn't, the existing widgets simply draw the new Line data they fetch
        // by index.
        if (group == null) closeIfOpen();
        else if (!layout.equals(signature())) rebuildRows();
    }

    private void refreshData() {
        version = owner.clientView()
            .version();
        group = owner.clientView()
            .deviceGroup(key);
        // Leaves lines, title and scope as they were; the caller closes the dialog in this case.
        if (group == null) return;
        List<Line> next = new ObjectArrayList<>();
        List<NBTTagCompound> all = new ObjectArrayList<>();
        int clusters = 0;
        int sections = 0;
        // First pass only counts: sections that have devices, their cluster totals, and every
        // device for the mode buttons.
        for (WirelessCardClientView.Section section : group.sections()) {
            if (section.devices()
                .isEmpty()) continue;
            sections++;
            clusters += section.clusters();
            all.addAll(section.devices());
        }
        // Only show collapsible sections when more than one section has devices
        boolean tree = sections > 1;
        List<Line> flat = new ObjectArrayList<>();
        for (WirelessCardClientView.Section section : group.sections()) {
            List<NBTTagCompound> members = section.devices();
            if (members.isEmpty()) continue;
            NBTTagCompound row = section.row();
            // In tree mode a section gets a header when it has several devices or is flagged as a
            // group. A single-device section that isn't a group falls through to the flat list.
            if (tree && (members.size() != 1 || row.func_74767_n("group"))) {
                boolean open = expanded.contains(row.func_74779_i("key"));
                next.add(new Line(row, true, 0, open, members.size(), row.func_74762_e("online")));
                // Children are added only for open headers, so collapsing a section removes its
                // device rows from lines entirely.
                if (open) {
                    for (NBTTagCompound device : members) next.add(new Line(device, false, 1, false, 0, 0));
                }
            } else {
                for (NBTTagCompound device : members) flat.add(new Line(device, false, 0, false, 0, 0));
            }
        }
        // Flat rows always come after every header, whatever their section order. With one
        // non-empty section, every device is flat.
        next.addAll(flat);
        // Both lists are replaced by unmodifiable copies, so row widgets and lambdas holding the
        // old lists see a stable snapshot.
        lines = List.copyOf(next);
        devices = List.copyOf(all);
        NBTTagCompound header = group.header();
        title = WirelessCardGui.rowName(header, ItemStack.func_77949_a(header.func_74775_l("icon")));
        int total = header.func_74762_e("devices");
        int online = header.func_74762_e("online");
        int missing = header.func_74762_e("missing");
        // In tree mode the scope line also reports the cluster count summed from the non-empty
        // sections; the other numbers come from the group header.
        scope = tree ? WirelessCardGui.tr(
            "devices.scope_clusters",
            total,
            clusters,
            online,
            total,
            missing)
            : WirelessCardGui.tr("devices.scope", total, online, total, missing);
    }

    // Layout key used to decide whether the row widgets need rebuilding
    private String signature() {
        // Encodes only what decides which widget sits at each index: a header key plus its open
        // state, or a device depth plus its targetId. For example an open header then one child
        // becomes "s<key>true|d1:<id>|". Name, state or online changes keep the same signature.
        var builder = new StringBuilder();
        for (Line line : lines) {
            builder.append(
                line.section()
                    ? ("s" + line.data()
                        .func_74779_i("key") + line.expanded())
                    : ("d" + line.depth() + ":"
                        + line.data()
                            .func_74763_f("targetId")))
                .append('|');
        }
        return builder.toString();
    }

    private void rebuildRows() {
        layout = signature();
        // Old widgets are dropped before new ones are added, so each index in lines matches
        // exactly one child.
        list.removeAll();
        for (int index = 0; index < lines.size(); index++) {
            list.child(lines.get(index).section() ? new SectionLine(index) : new DeviceLine(index));
        }
        list.scheduleResize();
    }

    /**
     * Null when the group is gone or when Target.row rejects the group header.
     */
    private WirelessCardRenameDialog.Target renameTarget() {
        return group == null ? null : WirelessCardRenameDialog.Target.row(group.header());
    }

    private WirelessCardActionButton renameButton() {
        return textButton(() -> StatCollector.func_74838_a("selectWorld.rename"), () -> owner.openRename(renameTarget()))
            .size(RENAME_WIDTH, BUTTON_SIZE - NAME_GAP)
            .tooltipBuilder(tooltip -> tooltip.addLine(WirelessCardGui.tr(renameTooltip(group.header()))));
    }

    /**
     * Group headers and cluster headers use different tooltip text; the "group" flag picks which.
     */
    private static String renameTooltip(NBTTagCompound row) {
        return row.func_74767_n("group") ? "devices.rename_group" : "devices.rename_cluster";
    }

    private static WirelessCardActionButton textButton(Supplier<String> text, Runnable action) {
        // Text buttons are always enabled and never drawn as selected.
        return new WirelessCardActionButton(() -> true).text(text, () -> false)
            .onClick(action);
    }

    private WirelessCardActionButton modeButton(int modeIndex) {
        // A mode button shows as selected only when there is at least one device and every listed
        // device already uses that mode.
        BooleanSupplier selected = () -> !devices.isEmpty() && devices.stream()
            .allMatch(device -> owner.clientView()
                .displayMode(device) == modeIndex);
        return new WirelessCardActionButton(() -> !devices.isEmpty())
            .text(() -> WirelessCardGui.tr("display.mode." + modeIndex), selected)
            .tooltipBuilder(tooltip -> {
                tooltip.addLine(
                    WirelessCardGui
                        .tr("display.apply_all", devices.size(), WirelessCardGui.tr("display.mode." + modeIndex)));
                tooltip.addLine(WirelessCardGui.tr("display.auto_hint"));
                tooltip.addLine(WirelessCardGui.tr("display.fallback_hint"));
            })
            .tooltipAutoUpdate(true)
            .onClick(() -> {
                // When the client view refuses the change, the owner gets a translated limit
                // message carrying 1024.
                if (!owner.clientView()
                    .setDisplayMode(devices, modeIndex))
                    owner.receive(new ChatComponentTranslation("gtnl.wireless.gui.display.limit", 1024));
            });
    }

    private static WirelessCardActionButton iconButton(AE2Theme.Icon icon, BooleanSupplier available, Runnable action,
        Consumer<RichTooltip> tooltip) {
        return new WirelessCardActionButton(available).icon(() -> icon)
            .onClick(action)
            .size(BUTTON_SIZE, BUTTON_SIZE)
            .tooltipBuilder(tooltip)
            .tooltipAutoUpdate(true);
    }

    private NBTTagCompound lineData(int index) {
        // Returns an empty compound for an index past the current lines, since widgets can outlive
        // a shrinking list until the next rebuild.
        return index < lines.size() ? lines.get(index)
            .data() : new NBTTagCompound();
    }

    private void paintRow(int index, int depth, boolean section, boolean highlighted) {
        // The last argument is true for every row except the final one.
        WirelessCardTreeRows
            .drawBackground(owner, 0, 0, rowWidth, 0, depth, section, highlighted, index < lines.size() - 1);
    }

    /**
     * Fills icon slots 1 (teleport, sending action 50 with the row data) and 2 (highlight). Slot 0
     * holds rename and slot 3 the remote-open button, set by the callers.
     */
    private void addLocationButtons(ParentWidget<?> row, int index) {
        row.child(
            iconButton(
                AE2Theme.Icon.MOVE_TO,
                () -> true,
                () -> owner.sendTarget(50, lineData(index)),
                tooltip -> {
                    tooltip.addLine(WirelessCardGui.tr("teleport_tip"));
                    tooltip.addLine(EnumChatFormatting.GRAY + lineData(index).func_74779_i("positionLabel"));
                }).pos(buttonsX + BUTTON_STEP, WELL_BORDER));
        row.child(
            iconButton(AE2Theme.Icon.VISIBLE, () -> true, () -> owner.highlightTarget(lineData(index)), tooltip -> {
                tooltip.addLine(WirelessCardGui.tr("highlight_tip"));
                tooltip.addLine(EnumChatFormatting.GRAY + WirelessCardClientView.positionWithSide(lineData(index)));
                tooltip.addLine(WirelessCardButton.highlightRange(lineData(index), owner));
            }).pos(buttonsX + 2 * BUTTON_STEP, WELL_BORDER));
    }

    /**
     * Widget for one device row. It stores only its index and rereads lineData on each use, so it
     * keeps showing current data as long as the signature is unchanged.
     */
    private class DeviceLine extends ParentWidget<DeviceLine> {

        private final int index;

        DeviceLine(int index) {
            this.index = index;
            size(rowWidth, ROW_HEIGHT);
            // The whole row is a plain button that opens the device remotely, enabled only when
            // the device reports remote state "open". Passing view() lets the owner restore this
            // dialog afterwards.
            child(
                new WirelessCardActionButton(this::remoteOpen).plain()
                    .onClick(() -> owner.openDevice(WirelessCardDeviceDialog.this.view(), data().func_74763_f("targetId")))
                    .size(rowWidth, ROW_HEIGHT)
                    .tooltipBuilder(this::describe)
                    .tooltipAutoUpdate(true));
            // Slot 0: rename, enabled only when the device data sets "renameable".
            child(
                iconButton(
                    AE2Theme.Icon.EDIT,
                    () -> data().func_74767_n("renameable"),
                    () -> owner.openRename(WirelessCardRenameDialog.Target.device(data())),
                    tooltip -> tooltip.addLine(WirelessCardGui.tr("devices.rename_device"))).pos(
                        buttonsX,
                        WELL_BORDER));
            addLocationButtons(this, index);
            child(
                iconButton(
                    AE2Theme.Icon.GEAR,
                    this::remoteOpen,
                    () -> owner.openDevice(WirelessCardDeviceDialog.this.view(), data().func_74763_f("targetId")),
                    tooltip -> {
                        tooltip.addLine(WirelessCardGui.tr("remote.open_tip"));
                        WirelessCardButton.remoteState(tooltip, data());
                    }).pos(buttonsX + 3 * BUTTON_STEP, WELL_BORDER));
            // Small mode button at modeX; each click asks the client view to cycle this device's
            // display mode.
            child(
                textButton(() -> WirelessCardGui.tr("display.short." + displayMode()), () -> owner.clientView().cycleDisplayMode(data()))
                    .size(BUTTON_SIZE, BUTTON_SIZE)
                    .pos(modeX, WELL_BORDER)
                    .tooltipBuilder(tooltip -> {
                        tooltip.addLine(WirelessCardGui.tr("display.mode", WirelessCardGui.tr("display.mode." + displayMode())));
                        tooltip.addLine(EnumChatFormatting.GRAY + WirelessCardGui.tr("display.cycle_hint"));
                        tooltip.addLine(EnumChatFormatting.GRAY + WirelessCardGui.tr("display.auto_hint"));
                        tooltip.addLine(EnumChatFormatting.GRAY + WirelessCardGui.tr("display.fallback_hint"));
                    })
                    .tooltipAutoUpdate(true));
        }

        private NBTTagCompound data() {
            return lineData(index);
        }

        private int displayMode() {
            return owner.clientView()
                .displayMode(data());
        }

        /**
         * Compares with "open" exactly; a missing "remote" key yields a value that doesn't match,
         * so the device counts as not open.
         */
        private boolean remoteOpen() {
            return data().func_74779_i("remote")
                .equals("open");
        }

        private void describe(RichTooltip tooltip) {
            NBTTagCompound device = data();
            tooltip.addLine(WirelessCardGui.rowName(device, ItemStack.func_77949_a(device.func_74775_l("icon"))));
            tooltip.addLine(EnumChatFormatting.GRAY + device.func_74779_i("positionLabel"));
            tooltip.addLine(EnumChatFormatting.YELLOW + WirelessCardGui.tr("row_device_hint"));
            WirelessCardButton.remoteState(tooltip, device);
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            // Skips drawing when the list shrank and this widget hasn't been rebuilt yet.
            if (index >= lines.size()) return;
            Line line = lines.get(index);
            NBTTagCompound device = line.data();
            int mode = displayMode();
            // Stores the mode resolved by the client view into the device compound, so later reads
            // of this data see the mode currently shown.
            device.func_74768_a("displayMode", mode);
            boolean highlighted = isBelowMouse();
            // The tree connector ends here when no row follows or the next row is back at depth 0,
            // i.e. another header or a flat device.
            boolean last = index + 1 >= lines.size() || lines.get(index + 1)
                .depth() == 0;
            WirelessCardGui.Palette ink = highlighted ? owner.highlightPalette : owner.palette;
            paintRow(index, line.depth(), false, highlighted);
            WirelessCardTreeRows.drawTree(owner, 0, 0, line.depth(), false, 0, last, highlighted);
            int iconX = WirelessCardTreeRows.iconX(line.depth(), false);
            ItemStack stack = WirelessCardGui.rowIcon(device);
            if (stack != null) owner.drawDeviceIcon(stack, iconX, WELL_BORDER);
            String modeName = WirelessCardGui.tr("display.mode." + mode);
            String state = device.func_74779_i("deviceState");
            int textX = iconX + BUTTON_STEP;
            // Title and state text run from after the icon to 4 pixels before the first icon slot
            // and are cropped to that width.
            int textWidth = buttonsX - EDGE * 2 / 5 - textX;
            owner.drawText(() -> {
                owner.drawRowTitle(device, ItemStack.func_77949_a(device.func_74775_l("icon")), textX, 2, textWidth, ink);
                owner.fontRendererObj.func_78276_b(
                    NEIClientUtils.cropText(
                        owner.fontRendererObj,
                        WirelessCardGui.tr("device_state." + state),
                        textWidth),
                    textX,
                    13,
                    ink.deviceState(state));
                // The full mode name is right-aligned to end 4 pixels before the small mode
                // button.
                owner.fontRendererObj
                    .func_78276_b(modeName, modeX - EDGE * 2 / 5 - owner.fontRendererObj.func_78256_a(modeName), WELL_BORDER + 4, ink.link);
            });
        }
    }

    /**
     * Widget for a collapsible section header. Like DeviceLine it rereads its data by index.
     */
    private class SectionLine extends ParentWidget<SectionLine> {

        private final int index;

        SectionLine(int index) {
            this.index = index;
            size(rowWidth, ROW_HEIGHT);
            // Sections flagged as a group get no teleport or highlight buttons.
            boolean machine = lineData(index).func_74767_n("group");
            child(
                new WirelessCardActionButton(() -> true).plain()
                    .onClick(() -> {
                        String section = lineData(index).func_74779_i("key");
                        // remove returns false when the key was absent, so one click closes an
                        // open section and opens a closed one.
                        if (!WirelessCardDeviceDialog.this.expanded.remove(section))
                            WirelessCardDeviceDialog.this.expanded.add(section);
                        // Forces the next update to rebuild the rows
                        version = -1;
                    })
                    .size(rowWidth, ROW_HEIGHT)
                    .tooltipBuilder(tooltip -> {
                        NBTTagCompound row = lineData(index);
                        tooltip.addLine(WirelessCardGui.rowName(row, ItemStack.func_77949_a(row.func_74775_l("icon"))));
                        String position = row.func_74779_i("positionLabel");
                        if (!position.isEmpty()) tooltip.addLine(EnumChatFormatting.GRAY + position);
                    })
                    .tooltipAutoUpdate(true));
            // The rename slot is added only when Target.row accepts this header. The enabled check
            // is repeated because the data behind the index can change.
            if (WirelessCardRenameDialog.Target.row(lineData(index)) != null) {
                child(
                    iconButton(
                        AE2Theme.Icon.EDIT,
                        () -> WirelessCardRenameDialog.Target.row(lineData(index)) != null,
                        () -> owner.openRename(WirelessCardRenameDialog.Target.row(lineData(index))),
                        tooltip -> tooltip.addLine(WirelessCardGui.tr(renameTooltip(lineData(index))))).pos(
                            buttonsX,
                            WELL_BORDER));
            }
            if (!machine) addLocationButtons(this, index);
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            if (index >= lines.size()) return;
            Line line = lines.get(index);
            NBTTagCompound row = line.data();
            // Open headers are always drawn highlighted, not only under the mouse.
            boolean highlighted = line.expanded() || isBelowMouse();
            WirelessCardGui.Palette ink = highlighted ? owner.highlightPalette : owner.palette;
            paintRow(index, 0, true, highlighted);
            owner.drawArrow(line.expanded(), WirelessCardTreeRows.arrowX(0), WELL_BORDER + 1);
            int iconX = WirelessCardTreeRows.iconX(0, true);
            ItemStack stack = WirelessCardGui.rowIcon(row);
            if (stack != null) owner.drawDeviceIcon(stack, iconX, WELL_BORDER);
            int textX = iconX + BUTTON_STEP;
            int textWidth = buttonsX - EDGE * 2 / 5 - textX;
            // Count badge, e.g. 3 devices gives "×3", drawn right-aligned 6 pixels from the row's
            // right edge.
            String count = "\u00D7" + line.count();
            owner.drawText(() -> {
                owner
                    .drawRowTitle(row, ItemStack.func_77949_a(row.func_74775_l("icon")), textX, 2, textWidth, ink);
                owner.fontRendererObj.func_78276_b(
                    NEIClientUtils.cropText(
                        owner.fontRendererObj,
                        WirelessCardGui.tr(
                            line.expanded() ? "devices.cluster_expanded" : "devices.cluster_collapsed",
                            line.count(),
                            line.online(),
                            line.count()),
                        textWidth),
                    textX,
                    13,
                    ink.suffix);
                owner.fontRendererObj
                    .func_78276_b(count, rowWidth - COUNT_MARGIN - owner.fontRendererObj.func_78256_a(count), WELL_BORDER + 4, ink.name);
            });
        }
    }

    @Override
    public boolean onKeyPressed(char character, int key) {
        // Escape closes only this dialog and is consumed, so it isn't passed on to
        // super.onKeyPressed.
        if (key == Keyboard.KEY_ESCAPE) {
            closeIfOpen();
            return true;
        }
        return super.onKeyPressed(character, key);
    }
}
