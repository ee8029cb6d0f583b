/*
 * Builds one client-side button of the wireless card panel, choosing its widget, look, tooltip and
 * on/enabled state from an integer action id. The constructor makes a ToggleButton for id 2 and
 * for type 10, and a WirelessCardActionButton styled by type for every other id; clicks on either
 * are sent back through panel.action(id). update is fed the panel's NBT data and refreshes the
 * available, on and visible state. The tooltip callback reads panel.view() each time it is
 * rebuilt, and row actions locate their entry in the "rows" list through
 * WirelessCardActions.rowIndex.
 */
package com.evrerio.gtnl.client.wireless;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.value.BoolValue;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.ToggleButton;
import com.gtnllib.gui.theme.AE2Theme;
import com.evrerio.gtnl.common.wireless.WirelessCardActions;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

@SideOnly(Side.CLIENT)
public class WirelessCardButton {

    /**
     * Caps how many entrances the tooltip lists one by one; any further entrances are folded into
     * a single "more" line.
     */
    private static final int MAX_TOOLTIP_ENTRANCES = 8;

    public final int id;
    public final Widget<?> widget;

    private final WirelessCardGui panel;
    /**
     * Set on each update from the network flag, and narrowed for type 80; it gates left clicks and
     * is passed to every drawable to render the disabled look.
     */
    private boolean available;
    /**
     * Holds the state the switch or pause/play icon shows; it changes only in update, never on
     * click.
     */
    private boolean on;

    WirelessCardButton(int id, WirelessCardGui panel) {
        this.id = id;
        this.panel = panel;
        int type = WirelessCardActions.type(id);
        // Id 2 is the auto-connect switch and type 10 is the pause/resume control; both need two
        // visual states, so both use a toggle widget.
        if (id == 2 || type == 10) {
            ToggleButton button = new ToggleButton() {

                @Override
                public boolean canBeSeen(IViewportStack viewport) {
                    // Once update has disabled the widget, it is also treated as not visible.
                    return isEnabled() && super.canBeSeen(viewport);
                }

                @NotNull
                @Override
                public Interactable.Result onMousePressed(int mouseButton) {
                    // Non-left clicks are accepted without toggling; a left click toggles only
                    // while available and is stopped otherwise.
                    if (mouseButton != 0) return Interactable.Result.ACCEPT;
                    return WirelessCardButton.this.available ? super.onMousePressed(mouseButton)
                        : Interactable.Result.STOP;
                }
            };
            // Id 2 is drawn as a labelled switch; type 10 shows a pause icon while on and a play
            // icon while off.
            IDrawable look = id == 2
                ? AE2Theme.toggleSwitch(button, () -> on, () -> WirelessCardGui.tr("auto_connect"), () -> available)
                : AE2Theme.iconButton(button, () -> on ? AE2Theme.Icon.PAUSE : AE2Theme.Icon.PLAY, () -> available);
            // The setter ignores the new value and asks the panel to run the action, so on flips
            // only when a later update reads the new data; every background is empty and both
            // states share one overlay, because the overlay already reads on itself.
            this.widget = button
                .value(new BoolValue.Dynamic(() -> on, value -> panel.action(id)))
                .background(false, IDrawable.EMPTY)
                .background(true, IDrawable.EMPTY)
                .hoverBackground(false, IDrawable.EMPTY)
                .hoverBackground(true, IDrawable.EMPTY)
                .overlay(false, look)
                .overlay(true, look);
        } else {
            WirelessCardActionButton button = new WirelessCardActionButton(() -> available)
                .onClick(() -> panel.action(id));
            this.widget = button;
            // A type with no case here keeps the action button's default look.
            switch (type) {
                case 40 -> button.icon(() -> AE2Theme.Icon.VISIBLE);
                case 50 -> button.icon(() -> AE2Theme.Icon.MOVE_TO);
                case 80 -> button.icon(() -> AE2Theme.Icon.GEAR);
                case 70 -> button.icon(() -> AE2Theme.Icon.EDIT);
                case 61 -> button.plain().overlay(AE2Theme.toggleSwitch(button,
                    () -> on,
                    () -> WirelessCardGui.tr("merge_types"),
                    () -> available));
                case 3 -> button.plain().overlay(AE2Theme
                    .tabButton(button, () -> AE2Theme.Icon.REFRESH, () -> available));
                case 20 -> button.plain();
            }
        }
        // Tooltips are attached only to row actions and to ids 61 and 3; auto-update rebuilds them
        // so they track changing data.
        if (WirelessCardActions.isRowAction(id) || id == 61
            || id == 3) {
            widget.tooltipBuilder(this::tooltip).tooltipAutoUpdate(true);
        }
    }

    private static boolean sameDimension(NBTTagCompound row) {
        // With no client player this returns false, so the target is treated as being in another
        // dimension.
        EntityClientPlayerMP player = Minecraft.func_71410_x().field_71439_g;
        return player != null && row.func_74762_e("dimension") == player.field_71093_bK;
    }

    private void tooltip(RichTooltip tooltip) {
        NBTTagCompound data = panel.view();
        // For actions not tied to a row, an empty compound is used, so every row lookup below
        // falls back to false, 0 or an empty string.
        NBTTagCompound row = WirelessCardActions.isRowAction(id) ? data.func_150295_c("rows", 10)
            .func_150305_b(WirelessCardActions.rowIndex(id)) : new NBTTagCompound();
        NBTTagCompound location = WirelessCardClientView.locationTarget(row);
        String gray = EnumChatFormatting.GRAY.toString();
        switch (WirelessCardActions.type(id)) {
            case 2 -> tooltip
                .addLine(WirelessCardGui.tr(data.func_74767_n("auto") ? "auto_on" : "auto_off"));
            case 10 -> tooltip
                .addLine(WirelessCardGui.tr(row.func_74767_n("paused") ? "resume_tip" : "pause_tip"));
            case 40 -> {
                tooltip.addLine(WirelessCardGui.tr("highlight_tip"));
                tooltip.addLine(gray + WirelessCardClientView.positionWithSide(location));
                tooltip.addLine(highlightRange(location, panel));
            }
            case 50 -> {
                tooltip.addLine(WirelessCardGui.tr("teleport_tip"));
                tooltip.addLine(gray + location.func_74779_i("positionLabel"));
            }
            case 3 -> {
                tooltip.addLine(WirelessCardGui.tr("refresh"));
                tooltip.addLine(gray + WirelessCardGui.tr("refresh_tip"));
            }
            case 61 -> {
                tooltip.addLine(
                    WirelessCardGui.tr("merge_types") + ": "
                        + StatCollector.func_74838_a(data.func_74767_n("collapseTypes") ? "options.on" : "options.off"));
                tooltip.addLine(gray + WirelessCardGui.tr("merge_types_tip"));
            }
            case 70 -> tooltip.addLine(
                WirelessCardGui.tr(row.func_74767_n("singleDevice") ? "devices.rename_device" : "devices.rename_cluster"));
            case 80 -> {
                tooltip.addLine(WirelessCardGui.tr("remote.open_tip"));
                remoteState(tooltip, row);
            }
            case 20 -> {
                ItemStack icon = ItemStack.func_77949_a(row.func_74775_l("icon"));
                String name = WirelessCardGui.rowName(row, icon);
                String subtitle = row.func_74779_i("targetName");
                // The subtitle is appended only when it adds something; for example name "Drive"
                // with subtitle "Drive" shows "Drive", but with subtitle "Storage" it shows "Drive
                // - Storage".
                tooltip.addLine(subtitle.isEmpty() || subtitle.equals(name) ? name : name + " - " + subtitle);
                tooltip.addLine(gray + location.func_74779_i("positionLabel"));
                entrances(tooltip, row, data.func_74767_n("channels"));
                boolean single = row.func_74767_n("singleDevice");
                tooltip.addLine(
                    EnumChatFormatting.YELLOW.toString() + (row.func_74767_n("group")
                        ? WirelessCardGui.tr("row_expand_hint", WirelessCardGui.groupContents(row))
                        : WirelessCardGui.tr(single ? "row_open_device_hint" : "row_open_hint")));
                // Remote state is shown only for a single, ungrouped device, matching when the row
                // opens that device directly.
                if (!row.func_74767_n("group") && single) remoteState(tooltip, row);
            }
        }
    }

    private static void entrances(RichTooltip tooltip, NBTTagCompound row, boolean channels) {
        // Grouped rows carry only a count, and it is shown only when it is above 1.
        if (row.func_74767_n("group")) {
            int entrances = row.func_74762_e("entrances");
            if (entrances > 1) tooltip.addLine(WirelessCardGui.tr("entrances_compact", entrances));
            return;
        }
        NBTTagList entranceList = row.func_150295_c("entranceList", 10);
        // A device with zero or one entrance gets no entrance section at all.
        if (entranceList.func_74745_c() < 2) return;
        tooltip.addLine(WirelessCardGui.tr("row_entrances", entranceList.func_74745_c()));
        // For example, with 11 entrances the first 8 are listed, followed by a "more" line
        // counting 3.
        int limit = Math.min(entranceList.func_74745_c(), MAX_TOOLTIP_ENTRANCES);
        for (int index = 0; index < limit; index++) {
            NBTTagCompound entrance = entranceList.func_150305_b(index);
            int used = entrance.func_74762_e("usedChannels");
            // Usage is blank when channels are off; a negative count shows the waiting text
            // instead of a number.
            String usage = !channels ? ""
                : used < 0 ? WirelessCardGui.tr("entrance_waiting")
                    : WirelessCardGui.tr("entrance_channels", used);
            tooltip.addLine(
                EnumChatFormatting.GRAY.toString() + "  "
                    + entrance.func_74779_i("positionLabel")
                    + (usage.isEmpty() ? "" : "  " + usage));
        }
        if (entranceList.func_74745_c() > limit) {
            tooltip.addLine(
                EnumChatFormatting.GRAY.toString() + "  "
                    + WirelessCardGui.tr("entrances_more", entranceList.func_74745_c() - limit));
        }
    }

    static String highlightRange(NBTTagCompound target, WirelessCardGui panel) {
        return sameDimension(target)
            ? EnumChatFormatting.GRAY.toString() + WirelessCardGui.tr("highlight_range")
            : EnumChatFormatting.RED.toString() + WirelessCardGui
                .tr("highlight_other_dimension", panel.dimensionName(target.func_74762_e("dimension")));
    }

    static void remoteState(RichTooltip tooltip, NBTTagCompound row) {
        String state = row.func_74779_i("remote");
        // A state of "open" adds nothing; any other key is resolved through
        // RemoteDeviceState.byKey and shown in red under its remote.* translation.
        if (!state.equals("open")) tooltip.addLine(
            EnumChatFormatting.RED + WirelessCardGui.tr("remote." + RemoteDeviceState.byKey(state).key()));
    }

    /**
     * Recomputes availability, toggle state and visibility from the latest panel data; ringSlots
     * limits how many rows can have live buttons.
     */
    void update(NBTTagCompound data, boolean networkAvailable, int ringSlots) {
        NBTTagList rows = data.func_150295_c("rows", 10);
        // For example, with ringSlots 6 and 10 rows only row indexes 0 to 5 count; a row button
        // past that is hidden.
        int visibleRows = Math.min(ringSlots, rows.func_74745_c());
        int type = WirelessCardActions.type(id);
        boolean visible = true;
        // Reset on every call before any narrowing, so a type 80 restriction from an earlier row
        // does not stick.
        available = networkAvailable;
        if (WirelessCardActions.isRowAction(id)) {
            int index = WirelessCardActions.rowIndex(id);
            if (index >= visibleRows) {
                widget.setEnabled(false);
                // Returning here skips the final setEnabled, leaving the widget hidden.
                return;
            }
            NBTTagCompound row = rows.func_150305_b(index);
            // On means running, so the icon shows pause while the row is not paused.
            if (type == 10) on = !row.func_74767_n("paused");
            // Pause, highlight, teleport and remote actions are hidden on group rows.
            if (type == 10 || type == 40
                || type == 50
                || type == 80) visible = !row.func_74767_n("group");
            if (type == 80) {
                // The remote button stays clickable only while the row's remote state is "open".
                available &= row.func_74779_i("remote").equals("open");
            }
            if (type == 70) {
                // Rename is offered only when the row resolves to a listed rename target.
                visible = WirelessCardRenameDialog.Target.listed(row) != null;
            }
        } else if (id == 2) {
            on = data.func_74767_n("auto");
        } else if (id == 61) {
            on = data.func_74767_n("collapseTypes");
        }
        widget.setEnabled(visible);
    }
}
