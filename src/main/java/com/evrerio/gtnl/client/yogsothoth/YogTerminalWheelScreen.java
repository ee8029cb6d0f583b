/*
 * Shows a hold-to-open wheel menu for the held Yog terminal, with a self entry followed by one
 * entry per terminal slot of the client View, and a line beneath it describing the current
 * disguise. Entries are laid out once at open, but their icons, labels, visibility and the detail
 * line look the View up by terminal id on every call, so they follow View changes while open. A
 * left click sends a disguise packet for that index, and a right click on a slot entry hands it to
 * YogTerminalClient.use; both act only while the same terminal is still held. onUpdate closes the
 * screen once the player is gone or another terminal is held.
 */
package com.evrerio.gtnl.client.yogsothoth;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.DynamicDrawable;
import com.cleanroommc.modularui.drawable.ItemDrawable;
import com.cleanroommc.modularui.utils.Alignment;
import com.gtnllib.gui.wheel.WheelEntry;
import com.gtnllib.gui.wheel.WheelMenuBuilder;
import com.gtnllib.gui.wheel.WheelMenuModel;
import com.gtnllib.gui.wheel.WheelOpenMode;
import com.gtnllib.gui.wheel.WheelScreen;
import com.evrerio.gtnl.common.item.items.ItemYogSothothTerminal;
import com.evrerio.gtnl.common.packet.YogTerminalActionPacket;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

/** 手持 Yog 终端时的 Wheel 面板，条目取自客户端 View。 */
@SideOnly(Side.CLIENT)
public class YogTerminalWheelScreen extends WheelScreen {

    private static final String LANG = "gtnl.yog_sothoth_terminal.wheel.";
    private static final int DETAIL_GAP = 8;
    private static final int DETAIL_WIDTH = 320;
    private static final int DETAIL_HEIGHT = 10;
    /**
     * Index sent for the self entry, which is added ahead of the slot entries numbered from 0.
     */
    private static final int SELF_INDEX = -1;

    private final UUID id;

    private YogTerminalWheelScreen(KeyBinding key, YogTerminalClient.Token token) {
        // The menu is built from token.id() rather than this.id because the super call runs before
        // the field is assigned.
        super(menu(token.id(), token.view()), WheelOpenMode.HOLD, key);
        this.id = token.id();
        // 在 Wheel 下方显示当前伪装详情。
        below(
            IKey.dynamic(this::detail)
                .alignment(Alignment.Center)
                .asWidget()
                .size(DETAIL_WIDTH, DETAIL_HEIGHT),
            DETAIL_GAP);
    }

    /** 手持终端且有条目时打开；否则返回 false。 */
    public static boolean open(KeyBinding key) {
        // Returns false without opening when nothing is held, the held token has no View, or its
        // terminal list is empty.
        YogTerminalClient.Token token = YogTerminalClient.heldToken();
        if (token == null) return false;
        YogTerminalClient.View view = token.view();
        if (view == null || view.terminals.isEmpty()) return false;
        new YogTerminalWheelScreen(key, token).open();
        return true;
    }

    private static WheelMenuModel menu(UUID id, YogTerminalClient.View view) {
        WheelMenuBuilder builder = WheelMenuBuilder.create();
        builder.entry(
            WheelEntry
                .action(
                    "yog_self",
                    "",
                    new ItemDrawable(new ItemStack(ItemYogSothothTerminal.INSTANCE)),
                    context -> select(id, SELF_INDEX))
                .labelFrom(() -> tr("self"))
                .onRightClick(context -> select(id, SELF_INDEX)));

        // The slot count is fixed when the menu is built; slots added to the View later get no
        // entry until the wheel is reopened.
        int count = view == null ? 0 : view.terminals.size();
        // 空条目只隐藏，不移除。
        for (int i = 0; i < count; i++) {
            // A per-iteration copy so each lambda keeps its own index.
            int slot = i;
            builder.entry(
                WheelEntry.action("yog_" + slot, "", icon(id, slot), context -> select(id, slot))
                    .labelFrom(() -> label(id, slot))
                    .onRightClick(context -> use(id, slot))
                    .visibleWhen(() -> entry(id, slot) != null));
        }
        return builder.build();
    }

    private static IDrawable icon(UUID id, int index) {
        return new DynamicDrawable(() -> {
            ItemStack stack = entry(id, index);
            return stack == null ? IDrawable.EMPTY : new ItemDrawable(stack);
        });
    }

    private static ItemStack entry(UUID id, int index) {
        YogTerminalClient.View view = YogTerminalClient.view(id);
        return view == null ? null : view.get(index);
    }

    /**
     * For the active slot with name X, the label is LIGHT_PURPLE X, a newline, then the gray open
     * hint; an empty slot gives an empty label.
     */
    private static String label(UUID id, int index) {
        ItemStack stack = entry(id, index);
        if (stack == null) return "";
        YogTerminalClient.View view = YogTerminalClient.view(id);
        String name = stack.func_82833_r();
        if (view != null && index == view.active) name = EnumChatFormatting.LIGHT_PURPLE + name;
        return name + '\n' + EnumChatFormatting.GRAY + tr("open_hint");
    }

    // 详情读取当前 view 的激活条目。
    private String detail() {
        YogTerminalClient.View view = YogTerminalClient.view(id);
        if (view == null) return "";
        ItemStack active = view.get(view.active);
        return active == null ? tr("detail.self")
            : StatCollector.func_74837_a(LANG + "detail", active.func_82833_r());
    }

    private static void select(UUID id, int index) {
        YogTerminalClient.Token token = YogTerminalClient.heldToken();
        // Sends nothing if the held terminal changed after the wheel opened, and the packet
        // carries the held token's current location.
        if (token != null && token.id().equals(id)) {
            YogTerminalClient.send(YogTerminalActionPacket.disguise(id, token.location(), index));
        }
    }

    private static void use(UUID id, int index) {
        YogTerminalClient.Token token = YogTerminalClient.heldToken();
        if (token != null && token.id().equals(id)) YogTerminalClient.use(token, index);
    }

    private static String tr(String key) {
        return StatCollector.func_74838_a(LANG + key);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        Minecraft minecraft = Minecraft.func_71410_x();
        // 玩家不存在或手持终端变化时关闭。
        if (minecraft.field_71439_g == null) {
            close();
            return;
        }
        YogTerminalClient.Token held = YogTerminalClient.heldToken();
        // Comparing ids closes the wheel when the player swaps to a different terminal, not just
        // when the hand is empty.
        if (held == null || !held.id().equals(id)) close();
    }
}
