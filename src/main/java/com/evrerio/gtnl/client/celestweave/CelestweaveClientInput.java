/*
 * Reads the Celestweave keybinds and adjusts local player movement on the client each tick. The
 * client tick drains presses of the two registered keys and sends a CelestweaveKeyPacket code to
 * the server: 0 for dash, sent only when the energy check passes, and 1 for backpack, sent
 * unconditionally. The player tick scales fly speed from the leggings settings, adds vertical and
 * braking tweaks while flying, and pushes extra ground acceleration from the boots. The static
 * flySpeedSet flag records whether fly speed was raised, so it is put back to default only once
 * afterwards; register() must run before the keys can be pressed.
 */
package com.evrerio.gtnl.client.celestweave;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveEnergy;
import com.evrerio.gtnl.common.celestweave.CelestweaveFlight;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.celestweave.CelestweaveModuleSetting;
import com.evrerio.gtnl.common.packet.CelestweaveKeyPacket;
import com.evrerio.gtnl.config.ItemConfig;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class CelestweaveClientInput {

    static final KeyBinding DASH = new KeyBinding(
        "key.gtnl.celestweave_dash",
        Keyboard.KEY_V,
        "key.categories.gtnl");
    static final KeyBinding BACKPACK = new KeyBinding(
        "key.gtnl.celestweave_backpack",
        Keyboard.KEY_NONE,
        "key.categories.gtnl");

    private static final float DEFAULT_FLY_SPEED = 0.05F;
    private static final int REMOTE_MAX_FLY_LEVEL = 8;

    /**
     * True after this class changed fly speed; cleared when the world or player is gone, since no
     * player exists then to reset.
     */
    private static boolean flySpeedSet;

    public static void register() {
        ClientRegistry.registerKeyBinding(DASH);
        ClientRegistry.registerKeyBinding(BACKPACK);
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.func_71410_x();
        EntityClientPlayerMP player = mc.field_71439_g;
        if (player == null || mc.field_71441_e == null) {
            flySpeedSet = false;
            return;
        }
        // Input is ignored while a screen is open or the game window lacks focus.
        if (mc.field_71462_r != null || !mc.field_71415_G) return;

        // Each loop below consumes every queued press, so several presses in one tick still send
        // only one packet.
        boolean dash = false;
        boolean backpack = false;
        while (DASH.func_151468_f()) dash = true;
        while (BACKPACK.func_151468_f()) backpack = true;

        if (dash && CelestweaveEnergy
            .activeAndAffords(player, 3, CelestweaveModule.DASH, ItemConfig.celestweave.dashEu)) {
            ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(0));
        }
        if (backpack) {
            ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(1));
        }
    }

    /**
     * LOWEST priority makes this run after subscribers with higher priority on the same tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Only the player entity this client controls is adjusted.
        if (event.phase != TickEvent.Phase.START
            || !(event.player instanceof EntityPlayerSP player)
            || player != Minecraft.func_71410_x().field_71439_g) {
            return;
        }
        ItemConfig.Celestweave config = ItemConfig.celestweave;

        // local flight speed and vertical control from the leggings settings
        ItemStack legs = CelestweaveData.piece(player, 2);
        if (CelestweaveFlight.canFly(player, legs)) {
            int speed = CelestweaveModuleSetting.FLIGHT_SPEED.get(legs);
            if (!Minecraft.func_71410_x()
                .func_71356_B()) {
                // Without an integrated server the level is capped: a setting of 12 becomes 8,
                // giving 0.05 × 8 = 0.4 instead of 0.6.
                speed = Math.min(speed, REMOTE_MAX_FLY_LEVEL);
            }
            player.field_71075_bZ.func_75092_a(DEFAULT_FLY_SPEED * speed);
            flySpeedSet = true;
            if (player.field_71075_bZ.field_75100_b) {
                int vLevel = CelestweaveModuleSetting.FLIGHT_VSPEED.get(legs);
                // Level 1 adds nothing; level 3 adds 0.05 × 2 = 0.1 to vertical motion per tick
                // while jump or sneak is held.
                if (vLevel > 1) {
                    double bonus = 0.05 * (vLevel - 1);
                    if (player.field_71158_b.field_78901_c) player.field_70181_x += bonus;
                    if (player.field_71158_b.field_78899_d) player.field_70181_x -= bonus;
                }
                // With no movement input, horizontal motion halves every tick (0.4, 0.2, 0.1, …),
                // so drift stops quickly.
                if (CelestweaveModuleSetting.FLIGHT_INERTIA.on(legs) && player.field_71158_b.field_78900_b == 0
                    && player.field_71158_b.field_78902_a == 0) {
                    player.field_70159_w *= 0.5;
                    player.field_70179_y *= 0.5;
                }
            }
        } else if (flySpeedSet) {
            player.field_71075_bZ.func_75092_a(DEFAULT_FLY_SPEED);
            flySpeedSet = false;
        }

        // local omnidirectional ground movement assist from the boots
        ItemStack boots = CelestweaveData.piece(player, 3);
        // Assist needs active, affordable and enabled boots, ground contact, and no sneaking,
        // sprinting or flying.
        if (boots == null || !CelestweaveData.active(boots, CelestweaveModule.WALK_ASSIST)
            || !CelestweaveEnergy.affords(player, 3, boots, config.walkEuPerTick)
            || !CelestweaveModuleSetting.WALK_OMNI.on(boots)
            || !player.field_70122_E
            || player.func_70093_af()
            || player.func_70051_ag()
            || player.field_71075_bZ.field_75100_b) {
            return;
        }
        float forward = player.field_71158_b.field_78900_b;
        float strafe = player.field_71158_b.field_78902_a;
        // Pure forward input and no input get no assist; only strafing, backward or diagonal
        // movement does.
        if (forward == 0 && strafe == 0 || forward > 0 && strafe == 0) return;
        // Adds acceleration of 0.03 along the input direction on top of normal movement.
        player.func_70060_a(strafe, forward, 0.03F);
    }
}
