/*
 * Drives Celestweave armor behavior from game events: per-tick module lifecycle, jump and fall
 * tuning, mining speed, conceal sync, soulbound keeping across death and backpack drop
 * bookkeeping. The end-of-tick player handler compares each of the four worn pieces against what
 * TRACKED remembered last tick, calls unequip, equip and tick hooks in that order, then on the
 * server updates flight, settles energy and once a second restores soulbound armor and refills
 * from wireless. Death serializes the pieces into the player's persisted NBT under SOULBOUND_TAG,
 * and restoreSoulbound puts them back on respawn, login or the next once-a-second pass. The
 * conceal flag also lives in persisted NBT and is pushed to viewers on toggle, start of tracking
 * and login.
 */
package com.evrerio.gtnl.common.celestweave;

import com.google.common.collect.MapMaker;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.equipment.EquipmentNet;
import com.evrerio.gtnl.common.packet.CelestweaveConcealPacket;
import com.evrerio.gtnl.common.packet.CelestweaveFxPacket;
import com.evrerio.gtnl.config.ItemConfig;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.material.Material;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerFlyableFallEvent;

@EventBusSubscriber(phase = Phase.PRE)
public class CelestweaveServerEvents {

    /**
     * Key of the NBT list that holds armor saved at death until restoreSoulbound hands it back.
     */
    public static final String SOULBOUND_TAG = "GTNLCelestweaveSoulbound";
    /**
     * Boolean key in the persisted sub-tag; present means the player's armor and effects are
     * hidden.
     */
    public static final String CONCEALED_TAG = "GTNLCelestweaveConcealed";

    private static final double FX_RANGE = 64.0;
    /**
     * Falls must be strictly longer than this, in blocks, before the landing effect plays.
     */
    private static final float LAND_FX_MIN_FALL = 3.0f;
    /**
     * Fall distance removed per jump level above 1.
     */
    private static final float FALL_REDUCTION_PER_LEVEL = 3.0f;
    private static final double JUMP_BOOST = 0.275;
    // Superlinear so each walk-assist jump level adds more jump than the last.
    private static final double JUMP_EXPONENT = 1.08;
    /**
     * Ticks between the once-a-second maintenance passes in playerTick.
     */
    private static final int FLUSH_INTERVAL_TICKS = 20;
    /**
     * Every fifth maintenance pass also does a full energy flush, so once per 100 ticks.
     */
    private static final int FULL_FLUSH_EVERY = 5;
    private static final float MINING_PENALTY_COMPENSATION = 5.0f;

    // Per-player last-seen state. Weak keys so a logged-out player frees its entry without
    // the logout event having to be the only thing that cleans it up.
    private static final Map<EntityPlayer, Tracked> TRACKED = new MapMaker()
        .weakKeys()
        .makeMap();

    public static void sendFx(
        Entity entity, CelestweaveFxPacket.Type type, double x, double y, double z) {
        // A concealed player produces no effects at all, not even for themselves.
        if (entity instanceof EntityPlayer && concealed((EntityPlayer) entity)) return;
        EquipmentNet.sendAround(
            entity,
            new CelestweaveFxPacket(entity.func_145782_y(), type, x, y, z),
            FX_RANGE);
    }

    /**
     * Reads the flag without creating the persisted sub-tag, unlike persisted(), so checking never
     * writes NBT.
     */
    public static boolean concealed(EntityPlayer player) {
        return player.getEntityData()
            .func_74775_l("PlayerPersisted")
            .func_74767_n(CONCEALED_TAG);
    }

    /**
     * Flips the stored flag. The tag is removed rather than set to false, and the packet carries
     * the new value so clients need not read NBT.
     */
    public static void toggleConceal(EntityPlayerMP player) {
        boolean concealed = !concealed(player);
        if (concealed) persisted(player).func_74757_a(CONCEALED_TAG, true);
        else persisted(player).func_82580_o(CONCEALED_TAG);

        // Send the new state to the player and everyone tracking them.
        ((WorldServer) player.field_70170_p).func_73039_n()
            .func_151248_b(
                player,
                ScienceNotLeisure.network
                    .getPacketFrom(new CelestweaveConcealPacket(player.func_145782_y(), concealed)));
        // Confirms the new state to the player with a hotbar message.
        EquipmentNet.hotbar(
            player,
            concealed ? "item.gtnl.celestweave.message.armor_hidden"
                : "item.gtnl.celestweave.message.armor_shown");
    }

    /** Sync a [target]'s conceal state to one [viewer]. */
    private static void syncConceal(EntityPlayer target, EntityPlayerMP viewer) {
        // Sends only to the one viewer, used when a player starts being tracked and at login.
        ScienceNotLeisure.network
            .sendTo(new CelestweaveConcealPacket(target.func_145782_y(), concealed(target)), viewer);
    }

    static void landFx(EntityPlayer player, float distance) {
        // Returns on the client, using the same flag playerTick tests, and for short falls.
        // Writing it as not-greater-than also returns on NaN. Example: 3.0 gives no effect, 3.5
        // plays LAND at the player's feet.
        if (player.field_70170_p.field_72995_K || !(distance > LAND_FX_MIN_FALL)) return;
        // Needs boots, piece index 3, to be worn.
        if (CelestweaveData.piece(player, 3) == null) return;
        sendFx(player, CelestweaveFxPacket.Type.LAND, player.field_70165_t, player.field_70121_D.field_72338_b,
            player.field_70161_v);
    }

    // Only a charged, active boot speeds up the walk-assist hop. The effect follows energy.
    private static int jumpLevel(EntityPlayer player) {
        // Returns 1, meaning no boost, unless the boots are worn, walk assist is active and energy
        // covers walkEuPerTick; otherwise returns the WALK_JUMP setting.
        ItemStack boots = CelestweaveData.piece(player, 3);
        if (boots == null || !CelestweaveData.active(boots, CelestweaveModule.WALK_ASSIST)
            || !CelestweaveEnergy.affords(player,
                3, boots, ItemConfig.celestweave.walkEuPerTick))
            return 1;
        return CelestweaveModuleSetting.WALK_JUMP.get(boots);
    }

    /** What module tracking remembers between ticks for one player. */
    private static class Tracked {

        /** Active modules of the piece equipped in each slot last tick. */
        final Set<CelestweaveModule>[] modules = new Set[4];

        /** The piece equipped in each slot last tick. */
        final ItemStack[] stacks = new ItemStack[4];

        /**
         * NaN marks that no position has been seen yet, so the first run reports zero movement.
         */
        double x = Double.NaN;
        double y, z;
        /**
         * Starts at the minimum long so the first tick always differs and runs.
         */
        long lastTick = Long.MIN_VALUE;
        /**
         * Starts at 0, so the first maintenance pass waits until world time reaches 20.
         */
        long lastFlush;
        /**
         * Counts maintenance passes to pick every FULL_FLUSH_EVERY-th for a full flush.
         */
        int checks;

        { // Every slot starts with no active modules.
            // Slots start empty so the first tick treats every active module as newly equipped.
            for (int i = 0; i < 4; i++) modules[i] = Collections.emptySet();
        }
    }

    @SubscribeEvent
    public static void playerTickStart(TickEvent.PlayerTickEvent event) {
        // Step updates run in the START phase, before the END handler below does module work.
        if (event.phase != TickEvent.Phase.START) return;
        final EntityPlayer player = event.player;
        if (!player.func_70613_aW()) return;
        CelestweaveBehaviors.updateStep(player);
    }

    // Once per tick: module equip/unequip/tick, reach and flight updates, energy flushes.
    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        final EntityPlayer player = event.player;
        if (!player.func_70613_aW()) return;
        final boolean server = !player.field_70170_p.field_72995_K;

        // Creates state lazily on a player's first tick. Weak keys let entries for old player
        // objects be dropped.
        final Tracked tracked = TRACKED.computeIfAbsent(player, k -> new Tracked());
        final long now = player.field_70170_p.func_82737_E();
        // Guards against a second END run in the same world tick for the same player, which would
        // tick modules twice.
        if (tracked.lastTick == now) return; // one run per game tick
        tracked.lastTick = now;

        // Straight-line distance since the last run. Example: from (0,64,0) to (3,64,4) gives 5.0.
        final double moved = Double.isNaN(tracked.x) ? 0.0
            : Math.sqrt(
                (player.field_70165_t - tracked.x) * (player.field_70165_t - tracked.x)
                    + (player.field_70163_u - tracked.y) * (player.field_70163_u - tracked.y)
                    + (player.field_70161_v - tracked.z) * (player.field_70161_v - tracked.z));
        tracked.x = player.field_70165_t;
        tracked.y = player.field_70163_u;
        tracked.z = player.field_70161_v;

        for (int piece = 0; piece < 4; piece++) {
            // A dead player's pieces count as removed.
            ItemStack stack = player.field_70128_L ? null : CelestweaveData.piece(player, piece);
            ItemStack previous = tracked.stacks[piece];
            // The stored stack is compared by identity, so any new object in the slot flushes. If
            // it is still the same piece, meaning the same item with equal root data, the flush
            // goes to the new stack. Otherwise it goes to the removed one.
            if (server && previous != null && previous != stack)
                CelestweaveEnergy
                    .flush(player, piece, samePiece(previous, stack) ? stack : previous);

            Set<CelestweaveModule> after = stack == null ? Collections.emptySet()
                : CelestweaveData.activeModules(stack);
            Set<CelestweaveModule> before = tracked.modules[piece];
            // When the slot is now empty, the context carries the removed stack so unequip hooks
            // can still see it.
            CelestweaveContext ctx = new CelestweaveContext(player, piece,
                stack != null ? stack : previous, moved);

            // Unequip runs before equip, and both before tick, so a swapped piece is cleaned up
            // before the new one starts.
            for (CelestweaveModule module : before)
                if (!after.contains(module)) CelestweaveBehaviors.of(module)
                    .unequip(ctx);
            for (CelestweaveModule module : after)
                if (!before.contains(module)) CelestweaveBehaviors.of(module)
                    .equip(ctx);
            for (CelestweaveModule module : after) CelestweaveBehaviors.of(module)
                .tick(ctx);

            // Stored after the hooks so next tick diffs against what this tick saw.
            tracked.modules[piece] = after;
            tracked.stacks[piece] = stack;
        }

        // Reach updates on both sides. Everything below needs a server player.
        CelestweaveReach.update(player);
        if (!(player instanceof EntityPlayerMP)) return;
        EntityPlayerMP serverPlayer = (EntityPlayerMP) player;
        CelestweaveFlight.update(serverPlayer);
        // Settle large drains every tick.
        CelestweaveEnergy.flushLarge(player);

        // Once a second: revive soulbound armor and refill; a full energy flush every fifth time.
        if (now - tracked.lastFlush < FLUSH_INTERVAL_TICKS && now >= tracked.lastFlush) return;
        // The check above skips the pass until 20 ticks have passed. Example: lastFlush 100, now
        // 115 skips and now 120 runs. If world time went backwards, now is below lastFlush and the
        // pass runs at once, resetting the schedule.
        tracked.lastFlush = now;
        // Full flushes fall on the 5th, 10th, 15th pass and so on.
        if (++tracked.checks % FULL_FLUSH_EVERY == 0) CelestweaveEnergy.flush(player);
        // Also catches soulbound armor not yet handed back by respawn or login, for example if the
        // player was still dead then.
        restoreSoulbound(player);
        // Refill each worn piece from wireless energy.
        for (int piece = 0; piece < 4; piece++) {
            ItemStack stack = CelestweaveData.piece(player, piece);
            if (stack != null) CelestweaveEnergy.refillFromWireless(stack, serverPlayer);
        }
    }

    /**
     * Lowest priority runs after other handlers. Forge doesn't deliver a cancelled expiry here, so
     * only items that really expire are discarded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void expire(ItemExpireEvent event) {
        CelestweaveBackpack.discard(event.entityItem.func_92059_d());
    }

    @SubscribeEvent
    public static void joinWorld(EntityJoinWorldEvent event) {
        // Only item entities joining on the server are tracked as backpack drops.
        if (event.world.field_72995_K || !(event.entity instanceof EntityItem)) return;
        CelestweaveBackpack.trackDrop((EntityItem) event.entity);
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Sweeps destroyed drops once per server tick, at its end.
        if (event.phase == TickEvent.Phase.END) CelestweaveBackpack.discardDestroyedDrops();
    }

    @SubscribeEvent
    public static void startTracking(PlayerEvent.StartTracking event) {
        // Only player targets seen by server players need flight and conceal state.
        if (!(event.target instanceof EntityPlayer)
            || !(event.entityPlayer instanceof EntityPlayerMP)) return;
        EntityPlayer target = (EntityPlayer) event.target;
        EntityPlayerMP viewer = (EntityPlayerMP) event.entityPlayer;
        CelestweaveFlight.startTracking(target, viewer);
        syncConceal(target, viewer);
    }

    @SubscribeEvent
    public static void fall(LivingFallEvent event) {
        if (!(event.entityLiving instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) event.entityLiving;
        int jump = jumpLevel(player);
        // Example: jump level 3 with a 10-block fall leaves 10 minus 6, so 4. A 5-block fall
        // clamps to 0.
        if (jump > 1)
            event.distance = Math.max(0.0f, event.distance - FALL_REDUCTION_PER_LEVEL * (jump - 1));
        // Flight can cancel the fall outright. The landing effect still plays, using the already
        // reduced distance.
        if (!CelestweaveFlight.cancelsFall(player)) return;
        landFx(player, event.distance);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void flyableFall(PlayerFlyableFallEvent event) {
        // Falls while able to fly take no damage, so this only plays the landing effect.
        landFx(event.entityPlayer, event.distance);
    }

    // Superlinear: level 1 is plain jumping, and each level above adds more than the
    // last. Crouching suppresses the powered jump so sneaking still works as normal.
    @SubscribeEvent
    public static void jump(LivingEvent.LivingJumpEvent event) {
        if (!(event.entityLiving instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) event.entityLiving;
        if (player.func_70093_af()) return;
        int jump = jumpLevel(player);
        // Example: level 2 adds 0.275 upward motion. Level 3 adds 0.275 times 2 to the power 1.08,
        // about 2.114, so about 0.581.
        if (jump > 1) player.field_70181_x += JUMP_BOOST * Math.pow(jump - 1, JUMP_EXPONENT);
    }

    // Digging in water (without aqua affinity) and mid-air is normally slowed 5x; undo that.
    @SubscribeEvent
    public static void breakSpeed(PlayerEvent.BreakSpeed event) {
        EntityPlayer player = event.entityPlayer;
        // Requires DIG_AFFINITY active on the boots (piece 3) with energy available.
        if (!CelestweaveEnergy.activeAndHasEnergy(player,
            3, CelestweaveModule.DIG_AFFINITY)) return;

        float speed = event.newSpeed;
        // The water and airborne factors apply on their own, so digging while floating in water is
        // multiplied by 25.
        if (player.func_70055_a(Material.field_151586_h) && !EnchantmentHelper.func_77510_g(player))
            speed *= MINING_PENALTY_COMPENSATION;
        if (!player.field_70122_E) speed *= MINING_PENALTY_COMPENSATION;
        event.newSpeed = speed;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        // Lowest priority lets other death handlers act first. Only server players are handled.
        if (!(event.entityLiving instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        // Energy and reach are settled on every death, soulbound or not.
        CelestweaveEnergy.flush(player);
        CelestweaveReach.reset(player);
        ItemStack chest = CelestweaveData.piece(player, 1);
        // Soulbound is keyed on the chest piece (index 1). With keepInventory on, vanilla keeps
        // armor anyway, so nothing is stored.
        if (chest == null || !CelestweaveData.active(chest, CelestweaveModule.SOULBOUND)
            || player.field_70170_p.func_82736_K().func_82766_b("keepInventory")) return;
        NBTTagList list = new NBTTagList();
        for (int piece = 0; piece < 4; piece++) {
            ItemStack stack = CelestweaveData.piece(player, piece);
            if (stack == null) continue;
            // Each piece is written whole, with a Type byte giving its piece index so it returns
            // to the same slot.
            NBTTagCompound tag = stack.func_77955_b(new NBTTagCompound());
            tag.func_74774_a("Type", (byte) piece);
            list.func_74742_a(tag);
            // Stored in the persisted NBT and handed back by restoreSoulbound, so it doesn't drop.
            player.field_71071_by.field_70460_b[CelestweaveData.armorIndex(piece)] = null;
        }
        // Writes only when something was saved, replacing any list already stored.
        if (list.func_74745_c() > 0) persisted(player).func_74782_a(SOULBOUND_TAG, list);
    }

    /**
     * Creates the sub-tag when it is missing or is not a compound (tag type 10), so callers can
     * always write into it.
     */
    private static NBTTagCompound persisted(EntityPlayer player) {
        NBTTagCompound data = player.getEntityData();
        if (!data.func_150297_b("PlayerPersisted", 10)) data.func_74782_a("PlayerPersisted", new NBTTagCompound());
        return data.func_74775_l("PlayerPersisted");
    }

    private static void restoreSoulbound(EntityPlayer player) {
        // Waits while the player is dead and returns early when there is no persisted tag, so it
        // never creates one.
        if (player.func_110143_aJ() <= 0.0f || !player.getEntityData()
            .func_150297_b("PlayerPersisted", 10)) return;
        NBTTagCompound persisted = persisted(player);
        // Requires a list tag (type 9) whose entries are read as compounds.
        if (!persisted.func_150297_b(SOULBOUND_TAG, 9)) return;
        NBTTagList list = persisted.func_150295_c(SOULBOUND_TAG, 10);
        // Removed before handing items back so the same armor can't be restored twice.
        persisted.func_82580_o(SOULBOUND_TAG);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            ItemStack stack = ItemStack.func_77949_a(tag);
            if (stack == null) continue;
            int slot = CelestweaveData.armorIndex(
                Math.floorMod(tag.func_74771_c("Type"), 4));
            // An occupied armor slot sends the stack to the main inventory, and if that is full,
            // it is dropped at the player.
            if (player.field_71071_by.field_70460_b[slot] == null)
                player.field_71071_by.field_70460_b[slot] = stack;
            else if (!player.field_71071_by.func_70441_a(stack))
                player.func_71019_a(stack, false);
        }
        player.field_71071_by.func_70296_d();
    }

    @SubscribeEvent
    public static void respawn(cpw.mods.fml.common.gameevent.PlayerEvent.PlayerRespawnEvent event) {
        // Per-player reach and behavior state is reset before restoring armor on the respawned
        // player.
        CelestweaveReach.forget(event.player);
        CelestweaveBehaviors.forget(event.player);
        restoreSoulbound(event.player);
    }

    @SubscribeEvent
    public static void login(cpw.mods.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent event) {
        // Restores first, then sends flight state and the joiner's own conceal flag.
        restoreSoulbound(event.player);
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        CelestweaveFlight.restore(player);
        // Send the joiner their own conceal state.
        syncConceal(player, player);
    }

    @SubscribeEvent
    public static void logout(cpw.mods.fml.common.gameevent.PlayerEvent.PlayerLoggedOutEvent event) {
        // Energy is flushed before tracked stacks are used for the final unequip calls.
        CelestweaveEnergy.flush(event.player);
        // Removing the entry stops the next tick from seeing a leftover state. Each remembered
        // module gets unequip with the stack it was last seen on.
        Tracked tracked = TRACKED.remove(event.player);
        if (tracked != null)
            for (int piece = 0; piece < 4; piece++) {
                CelestweaveContext ctx = new CelestweaveContext(
                    event.player, piece, tracked.stacks[piece], 0.0);
                for (CelestweaveModule module : tracked.modules[piece])
                    CelestweaveBehaviors.of(module)
                        .unequip(ctx);
            }
        // Every per-player cache in the other subsystems is cleared, and dash only for server
        // players.
        CelestweaveReach.forget(event.player);
        CelestweaveBehaviors.forget(event.player);
        CelestweaveFlight.forget(event.player);
        if (event.player instanceof EntityPlayerMP)
            CelestweaveDash.forget((EntityPlayerMP) event.player);
    }

    @SubscribeEvent
    public static void dimension(cpw.mods.fml.common.gameevent.PlayerEvent.PlayerChangedDimensionEvent event) {
        // Flight state is adjusted whenever the player changes dimension.
        CelestweaveFlight.changedDimension(event.player);
    }

    private static boolean samePiece(ItemStack previous, ItemStack stack) {
        // A null new stack never matches. Otherwise both the item and the root data must be equal.
        return stack != null && stack.func_77973_b() == previous.func_77973_b()
            && CelestweaveData.root(stack)
                .equals(CelestweaveData.root(previous));
    }

}
