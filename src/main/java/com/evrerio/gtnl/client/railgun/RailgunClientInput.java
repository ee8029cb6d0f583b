/*
 * Turns the local player's attack input while holding a railgun into beam on/off packets sent to
 * the server, once per client tick. clientTick decides whether the beam should be active and sends
 * a toggle only when that changes. While firing, it resends "on" if the beam renderer still shows
 * no beam for the player. It keeps the previous tick's stack and slot so that switching slot or
 * item stops firing. playerTick separately handles the local player's use of a railgun stack.
 */
package com.evrerio.gtnl.client.railgun;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;
import com.evrerio.gtnl.common.packet.RailgunBeamTogglePacket;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class RailgunClientInput {

    /**
     * While firing with no beam showing, "on" is resent at most this often: sent at 100, resent at
     * 110.
     */
    private static final int BEAM_RESEND_TICKS = 10;

    private static boolean firing;
    private static ItemStack held;
    /**
     * The hotbar index from the previous tick; clientTick compares it with the current one to
     * detect a slot switch.
     */
    private static int slot = -1;
    private static long lastSent;

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;

        Minecraft mc = Minecraft.func_71410_x();
        EntityClientPlayerMP player = mc.field_71439_g;

        // No packet is sent on this reset, and slot keeps its old value.
        if (player == null || mc.field_71441_e == null) {
            firing = false;
            held = null;
            RailgunBeamRenderer.setLocalRequested(false);
            return;
        }

        ItemStack stack = player.func_70694_bm();
        boolean active = ElectromagneticRailgun.is(stack) && mc.field_71462_r == null
            && mc.field_71415_G
            && !player.field_70128_L
            && mc.field_71474_y.field_74312_F.func_151470_d()
            && !player.func_71039_bw();

        // Firing is forced off if the slot changed, the stack vanished, or the item differs from
        // last tick's; held is the previous tick's stack because it is reassigned at the end.
        if (firing && (slot != player.field_71071_by.field_70461_c || stack == null
            || held == null
            || held.func_77973_b() != stack.func_77973_b())) active = false;

        long now = mc.field_71441_e.func_82737_E();
        // A packet goes out only on a change, so holding or releasing the button sends one toggle,
        // not one per tick.
        if (active != firing) {
            firing = active;

            RailgunBeamRenderer.setLocalRequested(firing);
            ScienceNotLeisure.network.sendToServer(new RailgunBeamTogglePacket(firing));
            lastSent = now;
        } else if (firing && !RailgunBeamRenderer.active(player.func_145782_y()) && now - lastSent >= BEAM_RESEND_TICKS) {
            ScienceNotLeisure.network.sendToServer(new RailgunBeamTogglePacket(true));
            lastSent = now;
        }

        held = stack;
        slot = player.field_71071_by.field_70461_c;
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START || event.player != Minecraft.func_71410_x().field_71439_g) return;

        EntityPlayer player = event.player;
        ItemStack using = player.func_71011_bu();
        ItemStack main = player.func_71045_bC();
        // Applies only when the in-use stack and the main stack are different instances of the
        // same railgun item.
        if (using == null || main == null || using == main) return;

        if (!ElectromagneticRailgun.is(using) || main.func_77973_b() != using.func_77973_b()) return;

        int left = player.func_71052_bv();
        // The main stack and the remaining count are passed on, and only when that count is
        // positive.
        if (left > 0) player.func_71008_a(main, left);
    }
}
