// Stand-in for the gtnllib library's WheelScreen: only what this mod calls.
package com.gtnllib.gui.wheel;

import java.util.ArrayList;
import java.util.List;

import com.cleanroommc.modularui.api.widget.IWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;

public class WheelScreen extends GuiScreen {

    public record Placed(IWidget widget, int offset, boolean above) {}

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
        placed.add(new Placed(widget, gap, false));
    }

    protected void belowPair(IWidget left, IWidget right, int gap, int width, int spacing) {
        placed.add(new Placed(left, gap, false));
        placed.add(new Placed(right, gap, false));
    }

    protected void abovePair(IWidget left, IWidget right, int gap, int width, int spacing) {
        placed.add(new Placed(left, gap, true));
        placed.add(new Placed(right, gap, true));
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

    protected void handleHoldRelease() {
        close();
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
