/*
 * Registers the equipment settings key binding and checks it at the start of each client tick to
 * open a radial menu. If a portal gun is held, the portal gun wheel opens. Otherwise the equipment
 * wheel opens over the player's equipment slots, and nothing opens when there are none. register
 * has to be called for the binding to be known to the client.
 */
package com.evrerio.gtnl.client.equipment;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.client.portalgun.PortalGunWheelScreen;
import com.evrerio.gtnl.common.item.items.PortalGun;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class EquipmentClientInput {

    public static final KeyBinding EQUIPMENT_SETTINGS = new KeyBinding(
        "key.gtnl.equipment_settings",
        Keyboard.KEY_G,
        "key.categories.gtnl");

    public static void register() {
        ClientRegistry.registerKeyBinding(EQUIPMENT_SETTINGS);
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase is handled, so the key is checked once per tick rather than twice.
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityClientPlayerMP player = minecraft.field_71439_g;
        if (player == null || minecraft.field_71441_e == null
            || minecraft.field_71462_r != null
            || !minecraft.field_71415_G) return;
        boolean pressed = false;
        // The loop drains every queued press, so several presses since the last tick still open
        // only one menu.
        while (EQUIPMENT_SETTINGS.func_151468_f()) {
            pressed = true;
        }
        if (!pressed) return;

        // The portal gun takes priority over equipment, and returning here keeps both wheels from
        // opening in the same tick.
        if (PortalGun.held(player) != null) {
            PortalGunWheelScreen.open(EQUIPMENT_SETTINGS);
            return;
        }
        int[] slots = EquipmentWheelScreen.equipmentSlots(player);
        if (slots.length > 0) new EquipmentWheelScreen(EQUIPMENT_SETTINGS, slots).open();
    }
}
