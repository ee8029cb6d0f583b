// Stand-in for the gtnllib library's WheelScreen: only what this mod calls.
package com.gtnllib.gui.wheel;

import java.util.ArrayList;
import java.util.List;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class WheelScreen extends GuiScreen {

    /** A widget above or below the wheel: offset from its rim, left edge dx from the middle. */
    public record Placed(IWidget widget, int offset, boolean above, int dx) {}

    protected final WheelMenuModel model;
    protected final WheelOpenMode mode;
    protected final KeyBinding key;
    private final List<Placed> placed = new ArrayList<>();
    private boolean keepOpenOnConfirm;
    private boolean held;
    private KeyBinding closeKey;
    private String themeId;
    private int roomAbove, roomBelow;
    private Runnable next;

    protected WheelScreen(WheelMenuModel model, WheelOpenMode mode, KeyBinding key) {
        this.model = model;
        this.mode = mode;
        this.key = key;
    }

    protected void keepOpenOnConfirm() {
        keepOpenOnConfirm = true;
    }

    protected void closeOnKey(KeyBinding key) {
        closeKey = key;
    }

    protected void useTheme(String themeId) {
        this.themeId = themeId;
    }

    protected void below(IWidget widget, int gap) {
        placed.add(new Placed(widget, gap, false, -widget.getArea().width / 2));
    }

    protected void belowPair(IWidget left, IWidget right, int gap, int width, int spacing) {
        placed.add(new Placed(left, gap, false, -spacing / 2 - width));
        placed.add(new Placed(right, gap, false, spacing - spacing / 2));
    }

    protected void abovePair(IWidget left, IWidget right, int gap, int width, int spacing) {
        placed.add(new Placed(left, gap, true, -spacing / 2 - width));
        placed.add(new Placed(right, gap, true, spacing - spacing / 2));
    }

    /** The placed widgets take their places around the wheel in the middle of the screen. */
    @Override
    public void func_73866_w_() {
        int rim = Math.round(model.style.outerRadius * Math.min(field_146294_l, field_146295_m));
        for (Placed p : placed) {
            var area = p.widget().getArea();
            area.x = field_146294_l / 2 + p.dx();
            area.y = p.above() ? field_146295_m / 2 - rim - p.offset() - area.height
                : field_146295_m / 2 + rim + p.offset();
        }
    }

    protected void roomAbove(int height) {
        roomAbove = Math.max(roomAbove, height);
    }

    protected void roomBelow(int height) {
        roomBelow = Math.max(roomBelow, height);
    }

    /** Shows the wheel; in hold mode it remembers whether its key is held, so that the key's release closes it. */
    public void open() {
        held = mode == WheelOpenMode.HOLD && key != null && key.func_151470_d();
        Minecraft.func_71410_x().func_147108_a(this);
    }

    public void close() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71462_r == this) minecraft.func_147108_a(null);
    }

    protected void dismiss() {
        next = null;
        close();
    }

    protected void openNext(Runnable open) {
        next = open;
        close();
        Runnable run = next;
        next = null;
        if (run != null) run.run();
    }

    /** Letting go of the key that holds the wheel open picks the entry under the mouse, else just closes it. */
    protected void handleHoldRelease() {
        Minecraft minecraft = Minecraft.func_71410_x();
        WheelEntry entry = entryAt(Mouse.getX() * field_146294_l / minecraft.field_71443_c,
            field_146295_m - Mouse.getY() * field_146295_m / minecraft.field_71440_d - 1);
        if (entry != null) pick(entry, false);
        else close();
    }

    /**
     * A click on a placed button presses it; else a left click picks the entry under the mouse and a right click
     * runs its right-click action.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        for (Placed p : placed) {
            if (p.widget().isEnabled() && p.widget().getArea().contains(mouseX, mouseY)
                && p.widget() instanceof Interactable widget
                && widget.onMousePressed(mouseButton) != Interactable.Result.IGNORE) return;
        }
        WheelEntry entry = entryAt(mouseX, mouseY);
        if (entry != null && (mouseButton == 0 || mouseButton == 1)) pick(entry, mouseButton == 1);
    }

    @Override
    public void func_146282_l() {
        super.func_146282_l();
        if (held && !Keyboard.getEventKeyState() && Keyboard.getEventKey() == key.func_151463_i()) {
            held = false;
            handleHoldRelease();
        }
    }

    private void pick(WheelEntry entry, boolean right) {
        entry.confirm(this, right);
        if (!keepOpenOnConfirm) close();
    }

    /**
     * The entry under the mouse: the visible entries of the first page sit around the centre, clockwise from the
     * top, each in an equal slice; the inner circle picks none.
     */
    private WheelEntry entryAt(int mouseX, int mouseY) {
        List<WheelEntry> shown = model.entries.stream().filter(WheelEntry::visible).limit(model.slotsPerPage).toList();
        double dx = mouseX - field_146294_l / 2.0, dy = mouseY - field_146295_m / 2.0;
        if (shown.isEmpty() || Math.hypot(dx, dy) < model.style.innerRadius * Math.min(field_146294_l, field_146295_m)) {
            return null;
        }
        double turn = (Math.atan2(dx, -dy) / (2 * Math.PI) + 1) % 1;
        return shown.get((int) Math.floor(turn * shown.size() + 0.5) % shown.size());
    }

    public void onUpdate() {}

    /** Each client tick: the wheel's update, then the release of the key that holds it open. */
    @Override
    public void func_73876_c() {
        onUpdate();
        if (held && !key.func_151470_d()) {
            held = false;
            handleHoldRelease();
        }
    }
}
