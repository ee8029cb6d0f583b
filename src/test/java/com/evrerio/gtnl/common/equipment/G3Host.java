package com.evrerio.gtnl.common.equipment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.client.equipment.EquipmentClientInput;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.loader.CelestweaveLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;

import cpw.mods.fml.common.host.Host;

import net.minecraft.block.Block;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;

/** One boot of the stand-in host shared by the Celestweave, railgun and equipment tests. */
public final class G3Host {

    private static Host host;

    private G3Host() {}

    public static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
        return host;
    }

    public static <T> T server(Callable<T> task) {
        return host().callOnServer(task);
    }

    public static void onServer(Runnable task) {
        host().runOnServer(task);
    }

    /** The server player reset to survival, full health, no items, effects or persisted data. */
    public static EntityPlayerMP player() {
        EntityPlayerMP p = host().player();
        Arrays.fill(p.field_71071_by.field_70462_a, null);
        Arrays.fill(p.field_71071_by.field_70460_b, null);
        p.field_71071_by.field_70461_c = 0;
        p.func_71041_bz();
        p.field_71075_bZ.field_75098_d = false;
        p.field_71075_bZ.field_75101_c = false;
        p.field_71075_bZ.field_75100_b = false;
        for (int id = 0; id < 32; id++) p.func_82170_o(id);
        p.func_70606_j(p.func_110138_aP());
        p.field_70128_L = false;
        p.field_70172_ad = 0;
        p.field_71135_a.func_147364_a(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        p.field_70159_w = p.field_70181_x = p.field_70179_y = 0;
        p.getEntityData().func_82580_o("PlayerPersisted");
        p.getEntityData().func_82580_o("gtnl.railgunRecoilGrace");
        return p;
    }

    /** Closes whatever screen and container an earlier test left open on the client; on the client thread. */
    public static void clientReset() {
        host().clientPlayer().func_71053_j();
    }

    /** Another player joining the server, with a UUID of its own (no wireless EU); on the server thread. */
    public static EntityPlayerMP joined(String name) {
        WorldServer world = host().world();
        EntityPlayerMP player = new EntityPlayerMP(host().server(), world, name, new ItemInWorldManager(world));
        host().server().func_71203_ab().func_72377_c(player);
        return player;
    }

    /** The player lands on a block after a fall of {@code distance}, as the game moves it; on the server thread. */
    public static void land(EntityPlayerMP p, float distance) {
        WorldServer world = (WorldServer) p.field_70170_p;
        int x = MathHelper.func_76128_c(p.field_70165_t), z = MathHelper.func_76128_c(p.field_70161_v);
        int y = MathHelper.func_76128_c(p.field_70121_D.field_72338_b) - 1;
        Block was = world.func_147439_a(x, y, z);
        world.func_147449_b(x, y, z, Blocks.field_150346_d);
        p.field_70143_R = distance;
        p.func_70091_d(0, -0.5, 0);
        world.func_147449_b(x, y, z, was);
    }

    /** The translation key of the newest chat line the client shows, after the server's packets arrive. */
    public static String lastChat() {
        host().awaitServerTicks(2);
        host().clientTick();
        try {
            java.lang.reflect.Field lines = net.minecraft.client.gui.GuiNewChat.class.getDeclaredField("chatLines");
            lines.setAccessible(true);
            java.util.List<?> list = (java.util.List<?>) lines.get(host().minecraft().field_71456_v.func_146158_b());
            return list.isEmpty() ? null
                : ((net.minecraft.util.ChatComponentTranslation) list.get(0)).func_150268_i();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the settings screen of {@code equipment} in inventory slot {@code slot} as the wheel does, with
     * {@code stack} in hotbar slot 8, and left-clicks that slot in the screen's hotbar row, then the first slot of
     * {@code group}. Returns the server's stack once the clicks have reached it.
     */
    public static ItemStack clickModuleSlot(int slot, ItemStack equipment, ItemStack stack, String group) {
        // A window still open would be closed by the next one, dropping the cursor: closed first, on both sides.
        clientReset();
        host().awaitServerTicks(2);
        ItemStack held = server(() -> {
            EntityPlayerMP p = player();
            p.field_71071_by.func_70299_a(slot, equipment);
            p.field_71071_by.func_70299_a(8, stack.func_77946_l());
            return equipment;
        });
        host().awaitServerTicks(6);
        host().clientTick();
        openFromWheel();
        // The screen's container holds the player's 36 slots first.
        PlayerInput.clickSlot(host(), 8, 0);
        PlayerInput.click(host(), slotOf(ModularScreen.getCurrent().getMainPanel(), group), 0);
        host().awaitServerTicks(3);
        host().clientTick();
        return held;
    }

    /**
     * The equipment wheel, opened with its key, drawn with the mouse over its first entry, straight above the middle
     * of the screen, and a click there: the settings screen of that equipment opens once the server has answered.
     * Returns what the wheel drew.
     */
    public static PlayerInput.Frame openFromWheel() {
        PlayerInput.press(host(), EquipmentClientInput.EQUIPMENT_SETTINGS.func_151463_i());
        host().clientTick();
        GuiScreen wheel = host().minecraft().field_71462_r;
        PlayerInput.Frame frame = PlayerInput.frame(host(), wheel.field_146294_l / 2, wheel.field_146295_m / 4);
        PlayerInput.click(host(), wheel.field_146294_l / 2, wheel.field_146295_m / 4, 0);
        host().awaitServerTicks(3);
        host().clientTick();
        return frame;
    }

    /** Closes the settings screen on both sides and empties the slot and cursor {@link #clickModuleSlot} filled. */
    public static void closeSettings(int slot) {
        onServer(() -> {
            host().player().func_71053_j();
            host().player().field_71071_by.func_70299_a(slot, null);
            host().player().field_71071_by.func_70437_b(null);
        });
        clientReset();
        host().clientPlayer().field_71071_by.func_70299_a(slot, null);
        host().clientPlayer().field_71071_by.func_70437_b(null);
    }

    /** The widgets of that kind the open screen shows, in draw order. */
    public static <T> List<T> shown(IWidget widget, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (!widget.isEnabled()) return found;
        if (type.isInstance(widget)) found.add(type.cast(widget));
        if (widget instanceof Widget<?> parent) parent.getChildren().forEach(child -> found.addAll(shown(child, type)));
        return found;
    }

    public static ItemSlot slotOf(IWidget widget, String group) {
        if (widget instanceof ItemSlot slot && slot.getSlot() != null && group.equals(slot.getSlot().getSlotGroupName())) {
            return slot;
        }
        for (IWidget child : widget instanceof Widget<?> w ? w.getChildren() : java.util.List.<IWidget>of()) {
            ItemSlot found = slotOf(child, group);
            if (found != null) return found;
        }
        return null;
    }

    /** A charged Celestweave piece with {@code modules} in its slots. */
    public static ItemStack piece(int piece, CelestweaveModule... modules) {
        host();
        ItemStack stack = CelestweaveLoader.armor[piece].charged();
        ItemStack[] slots = new ItemStack[CelestweaveData.moduleSlots(stack)];
        for (int i = 0; i < modules.length; i++) slots[i] = GTNLItemList.CELESTWEAVE_MODULE[modules[i].meta].get(1);
        CelestweaveData.writeModuleStacks(stack, slots);
        return stack;
    }

    /** Puts a piece on the server player; the client player's copy follows with the server's slot packets. */
    public static void wearSynced(int piece, ItemStack stack) {
        onServer(() -> host().player().field_71071_by.field_70460_b[CelestweaveData.armorIndex(piece)] = stack);
        host().awaitServerTicks(2);
        host().clientTick();
    }

    /** Gives {@code part} a skin layer (a child part) whose drawing runs {@code drawn}; returns the layer. */
    public static ModelRenderer layer(ModelRenderer part, Runnable drawn) {
        ModelRenderer layer = new ModelRenderer(null);
        layer.field_78805_m = java.util.List.of(new ModelRenderer(null) {

            @Override
            public void func_78785_a(float scale) {
                drawn.run();
            }
        });
        part.field_78805_m = new java.util.ArrayList<>(java.util.List.of(layer));
        return layer;
    }

    public static ItemStack wear(EntityPlayerMP player, int piece, CelestweaveModule... modules) {
        ItemStack stack = piece(piece, modules);
        player.field_71071_by.field_70460_b[CelestweaveData.armorIndex(piece)] = stack;
        return stack;
    }
}
