package com.evrerio.gtnl.common.celestweave;

import com.evrerio.gtnl.common.equipment.EquipmentNet;
import com.evrerio.gtnl.common.packet.CelestweaveFxPacket;
import com.evrerio.gtnl.config.ItemConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Vec3;

/** Boot thrusters: each press carries the player toward their facing and spends energy from the boots. */
public class CelestweaveDash {

    /**
     * Holds the world time of each player's last dash. forget() removes a player's entry.
     */
    private static final Map<UUID, Long> LAST = new ConcurrentHashMap<>();

    /** Vertical impulse as a fraction of the look direction's vertical part times speed. */
    private static final double VERTICAL_SCALE = 0.6;

    /** Lift added to every dash, and the least vertical motion a dash leaves. */
    private static final double BASE_LIFT = 0.1;
    private static final double MIN_LIFT = 0.1;

    public static void dash(EntityPlayerMP player) {
        // Slot 3 is the boots, the piece that powers the dash.
        ItemStack boots = CelestweaveData.piece(player, 3);
        if (boots == null || !CelestweaveData.active(boots, CelestweaveModule.DASH)) return;
        // No dash while riding.
        if (player.func_70115_ae()) return;

        ItemConfig.Celestweave config = ItemConfig.celestweave;
        long now = player.field_70170_p.func_82737_E();
        Long last = LAST.get(player.func_110124_au());
        // A negative gap, where world time is behind the stored time, skips the cooldown instead
        // of locking the player out. With a cooldown of 20 and a last dash at 100, a press at 110
        // is refused.
        if (last != null && now - last >= 0 && now - last < config.dashCooldown) return;

        // Energy is paid before the time is recorded, so a failed drain does not start the
        // cooldown.
        if (!CelestweaveEnergy.drain(player, 3, boots, config.dashEu)) {
            EquipmentNet.hotbar(player, "item.gtnl.celestweave.message.no_energy");
            return;
        }
        LAST.put(player.func_110124_au(), now);

        Vec3 look = player.func_70040_Z();
        double speed = config.dashSpeed;
        // Horizontal motion is replaced, not added, so a dash's speed does not depend on the
        // player's prior velocity.
        player.field_70159_w = look.field_72450_a * speed;
        player.field_70179_y = look.field_72449_c * speed;
        // Always lift, so the dash clears the floor; an upward look adds more, a downward one never
        // drops below the minimum.
        player.field_70181_x = Math.max(MIN_LIFT, BASE_LIFT + look.field_72448_b * speed * VERTICAL_SCALE);
        // Reset the fall distance and flag the motion change so the new velocity is pushed to the
        // player.
        player.field_70143_R = 0;
        player.field_70133_I = true;

        CelestweaveServerEvents.sendFx(player, CelestweaveFxPacket.Type.DASH, player.field_70165_t, player.field_70163_u, player.field_70161_v);
    }

    public static void forget(EntityPlayerMP player) {
        LAST.remove(player.func_110124_au());
    }

}
