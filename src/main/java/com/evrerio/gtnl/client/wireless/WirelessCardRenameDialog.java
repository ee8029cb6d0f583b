/*
 * A client-only dialog that renames a wireless device, machine group or cluster picked by the
 * owning GUI. On open it asks the owner for a Target, fills the text field with that target's
 * current name and focuses it. Done or Enter sends the target's action, id and typed text through
 * the container's sync channel, then closes. Each update and each submit first checks that the id
 * still exists in the owner's client view; if it doesn't, the dialog closes and posts a stale chat
 * message.
 */
package com.evrerio.gtnl.client.wireless;

import appeng.core.localization.GuiText;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.Dialog;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.gtnllib.gui.theme.AE2Theme;
import com.evrerio.gtnl.common.wireless.WirelessCardContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.util.Constants;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public class WirelessCardRenameDialog extends Dialog<Void> {

    // action is the sync request id sent to the container when the rename is submitted
    public record Target(int action, long id, String text, String hint) {

        public static Target device(NBTTagCompound device) {
            return new Target(
                64,
                device.func_74763_f("targetId"),
                device.func_74779_i("name"),
                WirelessCardGui.tr("device_rename_hint"));
        }

        public static Target machine(NBTTagCompound row) {
            // Rows without a long machineId yield null, so callers must handle having no target.
            return row.func_150297_b("machineId", Constants.NBT.TAG_LONG) ? new Target(
                63,
                row.func_74763_f("machineId"),
                row.func_74779_i("name"),
                WirelessCardGui.tr("group_rename_hint")) : null;
        }

        public static Target cluster(NBTTagCompound row) {
            // Only rows flagged titleable can be renamed, and the prefilled text comes from
            // clusterTitle rather than name.
            return row.func_74767_n("titleable") ? new Target(
                65,
                row.func_74763_f("targetId"),
                row.func_74779_i("clusterTitle"),
                WirelessCardGui.tr("cluster_rename_hint")) : null;
        }

        public static Target row(NBTTagCompound row) {
            // Unlike listed, this sends group rows to machine, so a group row can still produce a
            // target here.
            return row.func_74767_n("group") ? machine(row) : cluster(row);
        }

        /**
         * Group rows never get a target here, and a single-device row renames its first displayed
         * device only when that device is flagged renameable.
         */
        public static Target listed(NBTTagCompound row) {
            if (row.func_74767_n("group")) {
                return null;
            }
            if (!row.func_74767_n("singleDevice")) {
                return cluster(row);
            }
            NBTTagCompound device = row.func_150295_c("displayDevices", Constants.NBT.TAG_COMPOUND)
                .func_150305_b(0);
            return device.func_74767_n("renameable") ? device(device) : null;
        }
    }

    public final TextFieldWidget name;
    private final WirelessCardGui owner;
    private final WirelessCardContainer container;
    private final Minecraft mc = Minecraft.func_71410_x();
    private Target target;
    /**
     * Set by closeIfOpen and cleared in onOpen, so each opening allows at most one submission.
     */
    private boolean finished;

    WirelessCardRenameDialog(WirelessCardGui owner) {
        super("wireless_card_rename");
        this.owner = owner;
        this.container = owner.container;
        this.name = owner.textField(32);
        size(260, 96);
        child(ButtonWidget.panelCloseButton());
        child(
            IKey.str(GuiText.Renamer.getLocal())
                .asWidget()
                .pos(10, 10)
                .size(220, 18));
        child(
            name.pos(10, 34)
                .size(240, 16));
        child(
            IKey.dynamic(() -> target == null ? "" : target.hint())
                .color(owner.palette.hint)
                .asWidget()
                .pos(10, 52)
                .size(240, 10));
        child(
            dialogButton("gui.cancel", this::closeIfOpen).pos(10, 64));
        child(
            dialogButton("gui.done", this::submit).pos(134, 64));
    }

    private ButtonWidget<?> dialogButton(String key, Runnable action) {
        ButtonWidget<?> button = new ButtonWidget<>();
        return button.size(116, 20)
            .overlay(AE2Theme.label(button, () -> StatCollector.func_74838_a(key), () -> true, () -> false))
            .onMousePressed(mouse -> {
                // Only the primary button (0) acts, and once finished, presses go unhandled rather
                // than firing again.
                if (mouse != 0 || finished) {
                    return false;
                }
                action.run();
                return true;
            });
    }

    @Override
    public void onOpen(ModularScreen screen) {
        // The target is re-read on every open because the same dialog instance is reused for
        // different rows.
        target = owner.renameTarget();
        finished = false;
        String text = target == null ? "" : target.text();
        // Both the backing string value and the shown text are set so they start out equal.
        name.getStringValue().setStringValue(text);
        name.setText(text);
        super.onOpen(screen);
        getContext().focus(name);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        if (!isOpen() || isClosing()) {
            return;
        }
        // A close that was requested but left the dialog open is finished on the next update.
        if (finished) {
            closeIfOpen();
            return;
        }
        validateTarget();
    }

    private boolean validateTarget() {
        // The target can vanish from the client view while the dialog is open, for example after a
        // layout refresh.
        if (target == null || !owner.clientView()
            .hasTarget(target.id())) {
            closeIfOpen();
            mc.field_71439_g.func_145747_a(new ChatComponentTranslation("gtnl.wireless.gui.stale"));
            return false;
        }
        return true;
    }

    private void submit() {
        // While the owner's layout isn't ready, submit does nothing and the dialog stays open.
        if (finished || !owner.layoutReady() || !validateTarget()) {
            return;
        }
        // The typed text is sent as is, so an empty string goes through unchanged.
        container.sync.request(target.action, target.id, name.getText());
        closeIfOpen();
    }

    @Override
    public boolean onKeyPressed(char character, int key) {
        if (finished) {
            return true;
        }
        // Escape and Enter are consumed here so they never reach the base key handling.
        if (key == Keyboard.KEY_ESCAPE) {
            closeIfOpen();
            return true;
        }
        if (key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) {
            submit();
            return true;
        }
        return super.onKeyPressed(character, key);
    }

    @Override
    public void closeIfOpen() {
        // The flag is set before closing so any clicks, keys or updates that arrive during the
        // close are ignored.
        finished = true;
        super.closeIfOpen();
    }

    @Override
    public void onClose() {
        // Focus is dropped so keyboard input stops going to a field that is no longer shown.
        if (name.isFocused()) {
            getContext().removeFocus();
        }
        super.onClose();
    }
}
