/*
 * Routes server events to the railgun beam, terrain and fire services. At the end of each server
 * tick it runs the three service ticks in that order, and on logout, dimension change or
 * server-side world unload it tells them to drop their state. During a tick, player lookups share
 * a UUID index that is built on first use and cleared in a finally block, so it never outlives the
 * tick. It also cancels fall damage during a recoil grace window, and blocks vanilla melee and
 * left-click block breaking while the railgun is held.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.WorldEvent;

/**
 * Server tick dispatch for the railgun services and cleanup on logout, dimension change and
 * world unload.
 */
@EventBusSubscriber(phase = Phase.PRE)
public class RailgunServerEvents {

    /**
     * Holds entries only while a tick is running, and is emptied after every tick so that stale
     * player objects are never returned.
     */
    private static final Map<UUID, EntityPlayerMP> ONLINE = new Object2ObjectOpenHashMap<>();
    private static boolean ticking;
    private static boolean indexed;

    /**
     * Inside a tick, the first call fills the index from the online list and later calls are map
     * lookups; outside a tick, every call scans the list. Returns null when no online player has
     * that UUID.
     */
    public static EntityPlayerMP player(UUID id) {
        if (ticking) {
            if (!indexed) {
                for (EntityPlayerMP p : online()) ONLINE.put(
                    p.func_110124_au(),
                    p);
                indexed = true;
            }
            return ONLINE.get(id);
        }
        for (EntityPlayerMP p : online()) {
            if (id.equals(p.func_110124_au())) return p;
        }
        return null;
    }

    private static List<EntityPlayerMP> online() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // With no server or no player list, the list is empty, so lookups return null.
        return server == null || server.func_71203_ab() == null ? Collections.emptyList()
            : server.func_71203_ab().field_72404_b;
    }

    /**
     * Beam state is cleared only for server-side players, while fire state is cleared for any
     * player.
     */
    private static void forget(EntityPlayer player) {
        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP mp = (EntityPlayerMP) player;
            RailgunBeamService.forget(mp);
        }
        RailgunFireService.forget(player);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so the services tick once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        ticking = true;
        try {
            RailgunBeamService.tick();
            RailgunTerrainService.tick();
            RailgunFireService.tick();
        } finally {
            ticking = false;
            indexed = false;
            ONLINE.clear();
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        forget(event.player);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        forget(event.player);
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        // Client worlds are skipped, so only server-side unloads clear service state.
        if (event.world.field_72995_K) return;
        int dimension = event.world.field_73011_w.field_76574_g;
        RailgunTerrainService.unload(dimension);
        RailgunBeamService.unload(dimension);
        RailgunFireService.unload(dimension);
    }

    @SubscribeEvent
    public static void fall(LivingFallEvent event) {
        // The tag holds a world time; falls at or before that time are cancelled, and later falls
        // land normally.
        if (event.entityLiving instanceof EntityPlayerMP player &&
            player.getEntityData()
                .func_74764_b("gtnl.railgunRecoilGrace") &&
            player.getEntityData()
                .func_74763_f("gtnl.railgunRecoilGrace") >= player.field_70170_p.func_82737_E()) event.setCanceled(true);
    }

    /** Cancels vanilla melee while the railgun is held, unless the railgun itself is striking. */
    @SubscribeEvent
    public static void attack(AttackEntityEvent event) {
        // RailgunDamage.striking marks an attack issued by the railgun itself, which must not be
        // cancelled.
        if (!RailgunDamage.striking && ElectromagneticRailgun.isHeld(event.entityPlayer)) event.setCanceled(true);
    }

    /** Suppresses left-click block breaking while the railgun is held. */
    @SubscribeEvent
    public static void interact(PlayerInteractEvent event) {
        if (event.action == PlayerInteractEvent.Action.LEFT_CLICK_BLOCK
            && ElectromagneticRailgun.isHeld(event.entityPlayer)) event.setCanceled(true);
    }
}
