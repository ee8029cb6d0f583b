package com.evrerio.gtnl;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;

import cpw.mods.fml.common.host.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiGameOver;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.util.ForgeDirection;

import org.lwjgl.input.Keyboard;

/** The player's mouse and keyboard over the open screen, through the host only. */
public final class PlayerInput {

    // The characters of a US layout's keys by key code, without and with shift.
    private static final String PLAIN = "\0\0001234567890-=\b\tqwertyuiop[]\r\0asdfghjkl;'`\0\\zxcvbnm,./\0*\0 ";
    private static final String SHIFTED = "\0\0!@#$%^&*()_+\b\tQWERTYUIOP{}\r\0ASDFGHJKL:\"~\0|ZXCVBNM<>?\0*\0 ";

    private PlayerInput() {}

    /** A click (button down and up) at a point of the open screen, in its coordinates. */
    public static void click(Host h, int x, int y, int button) {
        int[] at = pixel(h, x, y);
        h.mouse(button, true, at[0], at[1], 0);
        h.mouse(button, false, at[0], at[1], 0);
    }

    /** The display pixel (Y up from the bottom) under a point of the open screen, in its coordinates. */
    public static int[] pixel(Host h, int x, int y) {
        GuiScreen gui = h.minecraft().field_71462_r;
        return new int[] { x * h.minecraft().field_71443_c / gui.field_146294_l,
            (gui.field_146295_m - 1 - y) * h.minecraft().field_71440_d / gui.field_146295_m };
    }

    /** The left button pressed at a point of the open screen, the mouse moved by (dx, dy) with it held and released. */
    public static void drag(Host h, int x, int y, int dx, int dy) {
        int[] from = pixel(h, x, y), to = pixel(h, x + dx, y + dy);
        h.mouse(0, true, from[0], from[1], 0);
        h.mouse(-1, false, to[0], to[1], 0);
        h.mouse(0, false, to[0], to[1], 0);
    }

    /** A click (button down and up) in the world with no screen open, at what the player looks at. */
    public static void click(Host h, int button) {
        h.mouse(button, true, 0, 0, 0);
        h.mouse(button, false, 0, 0, 0);
    }

    /** The player moved to stand at (x, y, z) looking by {@code yaw}, {@code pitch}, as the server places them; the client follows. */
    public static void aim(Host h, double x, double y, double z, float yaw, float pitch) {
        h.runOnServer(() -> h.player().field_71135_a.func_147364_a(x, y, z, yaw, pitch));
        h.awaitServerTicks(1);
        h.clientTick();
    }

    /** The player looks at the middle of the block's side from one block out (from above for the top, below for the bottom). */
    public static void aimAt(Host h, int x, int y, int z, ForgeDirection side) {
        if (side.offsetY != 0) aim(h, x + 0.5D, y + 0.5D + side.offsetY - 1.62D, z + 0.5D, 0.0F, 90.0F * side.offsetY);
        else aim(h, x + 0.5D + side.offsetX, y + 0.5D - 1.62D, z + 0.5D + side.offsetZ,
            (float) Math.toDegrees(Math.atan2(side.offsetX, -side.offsetZ)), 0.0F);
    }

    /**
     * The attack button held on the block the player looks at, a server tick to each client tick, until the client has
     * dug it away, then let go; the client ticks that took (the first 5 after a block broken only wait, as in the game).
     */
    public static int dig(Host h, int x, int y, int z) {
        h.mouse(0, true, 0, 0, 0);
        int ticks = 0;
        try {
            for (; !h.minecraft().field_71441_e.func_147437_c(x, y, z) && ticks < 200; ticks++) {
                h.awaitServerTicks(1);
                h.clientTick();
            }
        } finally {
            h.mouse(0, false, 0, 0, 0);
        }
        h.awaitServerTicks(2);
        h.clientTick();
        return ticks;
    }

    /** The sneak key held or let go, until the client's motion update has reached the server. */
    public static void sneak(Host h, boolean down) {
        h.key(h.minecraft().field_71474_y.field_74311_E.func_151463_i(), down);
        h.clientTick();
        h.awaitServerTicks(2);
    }

    /**
     * Escape over the open screen until it closes (a panel over it may take the first), and its container on both sides
     * once the server has had the close.
     */
    public static void closeScreen(Host h) {
        if (h.minecraft().field_71462_r == null) return;
        for (int i = 0; i < 3 && h.minecraft().field_71462_r != null; i++) press(h, Keyboard.KEY_ESCAPE);
        h.awaitServerTicks(2);
    }

    /** The player right-clicks the block's face with the stack in hand, as the game's use of a held item does; on the server. */
    public static void use(EntityPlayerMP p, ItemStack held, int x, int y, int z, ForgeDirection face) {
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, held);
        p.field_71134_c.func_73078_a(p, p.field_70170_p, held, x, y, z, face.ordinal(), 0.5F, 0.5F, 0.5F);
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, null);
    }

    /** A left click in the middle of a button of the open screen. */
    public static void click(Host h, GuiButton button) {
        click(h, button.field_146128_h + button.field_146120_f / 2, button.field_146129_i + button.field_146121_g / 2, 0);
    }

    /** A click in the middle of a ModularUI widget on the open screen. */
    public static void click(Host h, IWidget widget, int button) {
        click(h, widget.getArea().x + widget.getArea().width / 2, widget.getArea().y + widget.getArea().height / 2, button);
    }

    /** A click on the slot widget of the open ModularUI screen's panels that shows the open container's slot at that index. */
    public static void clickSlot(Host h, int index, int button) {
        click(h, slotWidget(h, index), button);
    }

    /** The slot widget of the open ModularUI screen's panels that shows the open container's slot at that index. */
    public static ItemSlot slotWidget(Host h, int index) {
        Slot slot = h.clientPlayer().field_71070_bA.func_75139_a(index);
        for (ModularPanel panel : ModularScreen.getCurrent().getPanelManager().getOpenPanels()) {
            ItemSlot widget = slotWidget(panel, slot);
            if (widget != null) return widget;
        }
        throw new AssertionError("No slot widget shows slot " + index);
    }

    private static ItemSlot slotWidget(IWidget widget, Slot slot) {
        if (widget instanceof ItemSlot item && item.getSlot() == slot) return item;
        if (widget instanceof Widget<?> parent) {
            for (IWidget child : parent.getChildren()) {
                ItemSlot found = slotWidget(child, slot);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The death screen, open once the client has the player's death: its Respawn button, enabled after 20 client ticks, is clicked. */
    public static void respawn(Host h) {
        for (int i = 0; i < 20; i++) h.clientTick();
        if (!(h.minecraft().field_71462_r instanceof GuiGameOver screen)) throw new AssertionError("No death screen");
        click(h, screen.field_146294_l / 2, screen.field_146295_m / 4 + 82, 0);
        h.awaitServerTicks(2);
        h.clientTick();
        if (h.minecraft().field_71462_r != null) throw new AssertionError("The death screen stays open");
    }

    /** A key pressed and let go. */
    public static void press(Host h, int keyCode) {
        h.key(keyCode, true);
        h.key(keyCode, false);
    }

    /** Types the text on a US keyboard, with shift held for a shifted character ('\r' is Enter). */
    public static void type(Host h, String text) {
        for (char c : text.toCharArray()) {
            int key = PLAIN.indexOf(c);
            boolean shift = key < 0;
            if (shift) key = SHIFTED.indexOf(c);
            if (key <= 0) throw new IllegalArgumentException("No key types " + c);
            if (shift) h.key(Keyboard.KEY_LSHIFT, true);
            press(h, key);
            if (shift) h.key(Keyboard.KEY_LSHIFT, false);
        }
    }

    /** Gives the game a font that records each text it draws in {@code drawn}, for the screens opened from now on; returns the font it had. */
    public static FontRenderer recordFont(Host h, List<String> drawn) {
        return recordFont(h, drawn, new ArrayList<>());
    }

    /** As {@link #recordFont(Host, List)}, with where (x, y) each text is drawn in {@code at}, in the same order. */
    public static FontRenderer recordFont(Host h, List<String> drawn, List<List<Integer>> at) {
        FontRenderer font = h.minecraft().field_71466_p;
        h.minecraft().field_71466_p = new FontRenderer() {

            @Override
            public int func_85187_a(String text, int x, int y, int color, boolean shadow) {
                drawn.add(text);
                at.add(List.of(x, y));
                return super.func_85187_a(text, x, y, color, shadow);
            }
        };
        return font;
    }

    /** The textures that {@code draw} binds: it draws with a fresh texture manager, which it returns; the game's is put back. */
    public static TextureManager texturesBound(Host h, Runnable draw) {
        TextureManager textures = h.minecraft().field_71446_o;
        h.minecraft().field_71446_o = new TextureManager();
        try {
            draw.run();
            return h.minecraft().field_71446_o;
        } finally {
            h.minecraft().field_71446_o = textures;
        }
    }

    /**
     * What a frame drew: the text the font was asked to draw (without formatting codes) and where (x, y), the stacks the
     * item renderer was and where, in the same order.
     */
    public record Frame(List<String> text, List<List<Integer>> textAt, List<ItemStack> items, List<List<Integer>> at) {}

    /** A frame with the mouse moved to that point of the open screen, in its coordinates. */
    public static Frame frame(Host h, int x, int y) {
        int[] at = pixel(h, x, y);
        h.mouse(-1, false, at[0], at[1], 0);
        Frame frame = new Frame(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        List<String> drawn = new ArrayList<>();
        FontRenderer font = recordFont(h, drawn, frame.textAt());
        RenderItem items = GuiScreen.field_146296_j;
        GuiScreen.field_146296_j = new RenderItem() {

            @Override
            public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {
                frame.items().add(stack);
                frame.at().add(List.of(x, y));
            }
        };
        try {
            h.renderFrame(0.0F);
        } finally {
            h.minecraft().field_71466_p = font;
            GuiScreen.field_146296_j = items;
        }
        drawn.forEach(text -> frame.text().add(EnumChatFormatting.func_110646_a(text)));
        return frame;
    }
}
