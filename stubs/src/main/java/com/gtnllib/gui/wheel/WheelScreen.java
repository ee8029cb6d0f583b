// Stand-in for the gtnllib library's WheelScreen: only what this mod calls.
package com.gtnllib.gui.wheel;

import java.util.ArrayList;
import java.util.List;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.api.IThemeApi;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.ThemeAPI;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.widget.WidgetTree;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class WheelScreen extends GuiScreen {

    /** A widget above or below the wheel: offset from its rim, left edge dx from the middle. */
    public record Placed(IWidget widget, int offset, boolean above, int dx) {}

    private static final int ICON_SIZE = 16, SLICE_STEPS = 8, SLICE_COLOR = 0x80202020;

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
    private final ModularGuiContext context = new ModularGuiContext(null) {

        @Override
        public ITheme getTheme() {
            return ThemeAPI.INSTANCE.getThemeForScreen("gtnllib", "wheel", "wheel", themeId, null);
        }
    };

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
        List<WheelEntry> shown = shown();
        double dx = mouseX - field_146294_l / 2.0, dy = mouseY - field_146295_m / 2.0;
        if (shown.isEmpty() || Math.hypot(dx, dy) < model.style.innerRadius * Math.min(field_146294_l, field_146295_m)) {
            return null;
        }
        double turn = (Math.atan2(dx, -dy) / (2 * Math.PI) + 1) % 1;
        return shown.get((int) Math.floor(turn * shown.size() + 0.5) % shown.size());
    }

    private List<WheelEntry> shown() {
        return model.entries.stream().filter(WheelEntry::visible).limit(model.slotsPerPage).toList();
    }

    /**
     * A frame: each shown entry's slice of the ring between the style's radii (the one under the mouse in the
     * highlight colour) with its icon in the slice's middle, the label of the entry under the mouse in the inner
     * circle, then the placed widgets.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        context.updateState(mouseX, mouseY, partialTicks);
        WidgetTheme theme = context.getTheme().getWidgetTheme(IThemeApi.FALLBACK).getTheme();
        List<WheelEntry> shown = shown();
        WheelEntry hovered = entryAt(mouseX, mouseY);
        int size = Math.min(field_146294_l, field_146295_m);
        double inner = Math.max(model.style.innerRadius, model.style.minInnerRadius) * size;
        double outer = model.style.outerRadius * size, middle = (inner + outer) / 2;
        for (int i = 0; i < shown.size(); i++) {
            WheelEntry entry = shown.get(i);
            slice(i, shown.size(), inner, outer, entry == hovered ? model.style.highlightColor : SLICE_COLOR);
            double turn = 2 * Math.PI * i / shown.size();
            int x = (int) Math.round(field_146294_l / 2.0 + Math.sin(turn) * middle) - ICON_SIZE / 2;
            int y = (int) Math.round(field_146295_m / 2.0 - Math.cos(turn) * middle) - ICON_SIZE / 2;
            if (entry.icon != null) entry.icon.draw(context, x, y, ICON_SIZE, ICON_SIZE, theme);
        }
        if (hovered != null) {
            FontRenderer font = context.getFontRenderer();
            String[] lines = hovered.label().split("\n");
            int top = field_146295_m / 2 - lines.length * font.field_78288_b / 2;
            for (int i = 0; i < lines.length; i++) {
                GuiDraw.drawText(lines[i], field_146294_l / 2 - font.func_78256_a(lines[i]) / 2,
                    top + i * font.field_78288_b, 1, 0xFFFFFFFF, true);
            }
        }
        for (Placed p : placed) WidgetTree.drawTree(p.widget(), context);
    }

    /** The ring's slice of entry {@code index} of {@code count}, centred on its turn clockwise from the top. */
    private void slice(int index, int count, double inner, double outer, int color) {
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78371_b(5);
        tessellator.func_78369_a((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F,
            (color >>> 24) / 255F);
        for (int step = 0; step <= SLICE_STEPS; step++) {
            double turn = 2 * Math.PI * (index - 0.5 + (double) step / SLICE_STEPS) / count;
            double sin = Math.sin(turn), cos = -Math.cos(turn);
            tessellator.func_78377_a(field_146294_l / 2.0 + sin * outer, field_146295_m / 2.0 + cos * outer, 0);
            tessellator.func_78377_a(field_146294_l / 2.0 + sin * inner, field_146295_m / 2.0 + cos * inner, 0);
        }
        tessellator.func_78381_a();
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
