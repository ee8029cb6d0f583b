/*
 * Gates each player-driven change to wireless links. Every entry point checks the target node,
 * card ownership and build permission on the device and on the frequency's controller node, then
 * delegates to the cluster manager, the frequency registry or the teleport helper. Link edits run
 * inside a WirelessLinkData read batch held by try-with-resources, so the batch closes on every
 * return path. Rename and pause calls throw Denied instead of returning a Result. Adoption is a
 * two-step handshake kept in a static per-player map that clear() empties.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.IGridNode;
import appeng.api.networking.pathing.IPathingGrid;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;

public class WirelessOperations {

    /**
     * The confirming adopt must come within this many world ticks of the first; the check uses <=,
     * so a gap of exactly 100 still confirms.
     */
    public static final int ADOPT_CONFIRM_TICKS = 100;
    // Pending adoption requests per player, confirmed by a second adopt within ADOPT_CONFIRM_TICKS
    private static final Map<UUID, Adoption> ADOPTIONS = new Object2ObjectOpenHashMap<>();

    public enum Result {

        CONNECTED,
        DISCONNECTED,
        UNCHANGED,
        /**
         * Returned when an automatic connect finds the controller or pathing not ready, when
         * claim's target has no grid, and by the first step of adopt.
         */
        WAITING,
        DENIED,
        UNAVAILABLE,
        STALE,
        APPLIED,
        CONFLICT,
        CARD_REQUIRED,
        /**
         * Returned only by change, when the budget supplier refuses after every other check has
         * passed.
         */
        DEFERRED
    }

    /**
     * Thrown by the rename and pause methods in place of returning DENIED; it carries no message.
     */
    public static class Denied extends IllegalStateException {}

    /**
     * Manual flip: the budget always allows, so this never returns DEFERRED; an existing link is
     * disconnected, otherwise one is connected.
     */
    public static Result toggle(EntityPlayer player, WirelessCardBinding binding, WirelessChannelManager.Address target)
        throws FailedConnection {
        return change(player, binding, target, false, () -> true);
    }

    /**
     * Automatic path: it never disconnects, and it returns UNCHANGED for an existing link and
     * WAITING until the controller has a grid whose pathing is settled.
     */
    public static Result ensureConnected(EntityPlayer player, WirelessCardBinding binding,
        WirelessChannelManager.Address target, BooleanSupplier budget) throws FailedConnection {
        return change(player, binding, target, true, budget);
    }

    private static Result change(EntityPlayer player, WirelessCardBinding binding,
        WirelessChannelManager.Address target, boolean automatic, BooleanSupplier budget) throws FailedConnection {
        IGridNode vertex = target == null ? null : target.node();
        // A missing target or node gives UNAVAILABLE before any ownership or permission check.
        if (vertex == null) return Result.UNAVAILABLE;
        if (binding == null || !binding.belongsTo(player.func_110124_au())
            || !WirelessChannelManager.canBuild(vertex, player)) return Result.DENIED;
        WirelessFrequency frequency = binding.frequency();
        IGridNode controller = WirelessFrequencies.controllerNode(frequency);
        // A manual toggle may go on without a controller, so it can still remove a link; it only
        // fails with UNAVAILABLE when it would connect.
        if (automatic && (controller == null || controller.getGrid() == null)) return Result.WAITING;
        if (controller != null && !WirelessChannelManager.canBuild(controller, player)) return Result.DENIED;
        // The check at 61 guarantees the controller and its grid are non-null on this automatic
        // branch.
        if (automatic && !AutomaticWirelessEntrances.isSettled(
            controller.getGrid().getCache(IPathingGrid.class)))
            return Result.WAITING;
        // The budget is asked only after the ownership, permission and readiness checks pass.
        if (!budget.getAsBoolean()) return Result.DEFERRED;
        try (WirelessLinkData.ReadBatch batch = WirelessLinkData.readBatch()) {
            WirelessClusterManager.PreparedLink operation = WirelessClusterManager.prepareLink(frequency, target);
            // The controller and both permissions are checked again after prepareLink, so the
            // decision uses what is seen inside the batch rather than the earlier lookup.
            controller = WirelessFrequencies.controllerNode(frequency);
            if (!WirelessChannelManager.canBuild(target.node(), player)
                || controller != null && !WirelessChannelManager.canBuild(controller, player))
                return Result.DENIED;
            if (operation.linked()) {
                if (automatic) return Result.UNCHANGED;
                operation.disconnect();
                return Result.DISCONNECTED;
            }
            if (controller == null) return Result.UNAVAILABLE;
            operation.connect();
            return Result.CONNECTED;
        }
    }

    /**
     * Checks run in this order: a grid on the target, cluster agreement over the link's internal
     * addresses, a bound card in the inventory, and then permissions. So a conflict is reported
     * even to a player who lacks the card or rights.
     */
    public static Result claim(EntityPlayer player, WirelessFrequency source, WirelessChannelManager.Address target,
        Predicate<List<WirelessChannelManager.Address>> clusterAgrees) {
        IGridNode vertex = target.node();
        if (vertex == null || vertex.getGrid() == null) return Result.WAITING;
        try (WirelessLinkData.ReadBatch batch = WirelessLinkData.readBatch()) {
            WirelessClusterManager.PreparedLink operation = WirelessClusterManager.prepareLink(source, target);
            if (!clusterAgrees.test(operation.internalAddresses())) return Result.CONFLICT;
            if (!WirelessCardInventory.hasBoundCard(player, source)) return Result.CARD_REQUIRED;
            if (!WirelessChannelManager.canBuild(target.node(), player)) return Result.DENIED;
            IGridNode controller = WirelessFrequencies.controllerNode(source);
            if (controller == null || controller.getGrid() == null) return Result.UNAVAILABLE;
            if (!WirelessChannelManager.canBuild(controller, player)) return Result.DENIED;
            return operation.claim() ? Result.APPLIED : Result.UNCHANGED;
        }
    }

    /**
     * Pending first request: the frequency, the address of the block clicked and the world tick.
     */
    private record Adoption(WirelessFrequency frequency, WirelessChannelManager.Address controller, long tick) {}

    /**
     * Only a non-legacy frequency that has no controller can be adopted.
     */
    public static boolean adoptable(WirelessCardBinding binding) {
        return binding != null && !binding.frequency()
            .isLegacy() && WirelessFrequencies.controller(binding.frequency()) == null;
    }

    /**
     * Only the frequency's creator, holding a card bound to them, may adopt.
     */
    public static Result adopt(EntityPlayer player, WirelessCardBinding binding, TileEntity target) {
        UUID creator = WirelessFrequencies.creator(binding.frequency());
        if (!binding.belongsTo(player.func_110124_au()) || creator == null
            || !creator.equals(player.func_110124_au())
            || !WirelessChannelManager.canBuild(WirelessLinkPersistence.address(target).node(), player))
            return Result.DENIED;
        WirelessFrequencies.Structure structure = WirelessFrequencies.structure(target);
        long tick = player.field_70170_p.func_82737_E();
        // The pending entry is removed on every call, so a second call that does not match
        // replaces it with a new request. Example: a first call at tick 1000 and a matching call
        // at 1080 give 80 <= 100, so adoption applies; at 1101 the gap is 101, so it stores a new
        // request and returns WAITING.
        Adoption previous = ADOPTIONS.remove(player.func_110124_au());
        // The stored address only has to lie in the same structure, so the confirming click may be
        // on another block of that structure.
        if (previous != null && previous.frequency().equals(binding.frequency()) && structure.contains(previous.controller())
            && tick - previous.tick() <= ADOPT_CONFIRM_TICKS) {
            if (WirelessFrequencies.adopt(target, binding.frequency()) == null) return Result.UNAVAILABLE;
            // The topology is invalidated only after adopt returns non-null.
            WirelessClusterManager.invalidateTopology();
            return Result.APPLIED;
        }
        ADOPTIONS.put(
            player.func_110124_au(),
            new Adoption(binding.frequency(), WirelessLinkPersistence.address(target), tick));
        return Result.WAITING;
    }

    /**
     * Debug path with no permission checks; it returns whatever connect() reports.
     */
    public static int debugConnect(WirelessFrequency source, WirelessChannelManager.Address target)
        throws FailedConnection {
        try (WirelessLinkData.ReadBatch batch = WirelessLinkData.readBatch()) {
            return WirelessClusterManager.prepareLink(source, target)
                .connect();
        }
    }

    /**
     * Refuses when the node now at the entrance's target address is not the node the entrance
     * recorded.
     */
    public static boolean debugDisconnect(WirelessChannelManager.Entrance entrance) {
        if (entrance.target()
            .node() != entrance.targetNode()) return false;
        try (WirelessLinkData.ReadBatch batch = WirelessLinkData.readBatch()) {
            return WirelessClusterManager
                .prepareLink(entrance.frequency(), entrance.target())
                .disconnect();
        }
    }

    /**
     * The predicate lets the cluster manager check build permission on any further node it
     * touches.
     */
    static boolean renameDevice(EntityPlayer player, WirelessFrequency source, WirelessCardSnapshot.Device device,
        String name) {
        if (!WirelessChannelManager.canBuild(device.node(), player)
            || !WirelessChannelManager.canBuild(WirelessFrequencies.controllerNode(source), player))
            throw new Denied();
        return WirelessClusterManager.renameDevice(
            source,
            device.link(),
            device.node(),
            name,
            node -> WirelessChannelManager.canBuild(node, player));
    }

    static boolean renameCluster(EntityPlayer player, WirelessFrequency source, IWirelessLinkView view,
        String title) {
        if (!WirelessChannelManager.canBuild(view.node(), player)
            || !WirelessChannelManager.canBuild(WirelessFrequencies.controllerNode(source), player))
            throw new Denied();
        return WirelessMachineGroups.setClusterTitle(source, view, title);
    }

    /**
     * One link in the group that the player cannot build on denies the whole rename.
     */
    static boolean renameGroup(EntityPlayer player, WirelessFrequency source, WirelessCardSnapshot.Machine group,
        String name) {
        if (!WirelessChannelManager.canBuild(WirelessFrequencies.controllerNode(source), player))
            throw new Denied();
        for (IWirelessLinkView link : group.links())
            if (!WirelessChannelManager.canBuild(link.node(), player)) throw new Denied();
        return WirelessMachineGroups.setGroupName(source, group.machine(), name);
    }

    /**
     * Toggles the pause state. A view whose target node differs from its own node is refused, and
     * unpausing needs a controller, though pausing does not.
     */
    static void setPaused(EntityPlayer player, WirelessFrequency source, IWirelessLinkView view) {
        IGridNode controller = WirelessFrequencies.controllerNode(source);
        if (view.target()
            .node() != view.node()
            || !WirelessChannelManager.canBuild(view.node(), player)
            || controller != null && !WirelessChannelManager.canBuild(controller, player)
            || view.paused() && controller == null) throw new Denied();
        WirelessClusterManager.setPaused(source, view, !view.paused());
    }

    /**
     * The staleness check comes before the controller and permission checks.
     */
    static Result teleport(EntityPlayerMP player, WirelessFrequency source, IWirelessLinkView view) {
        if (!WirelessClusterManager.isCurrentLink(source, view)) return Result.STALE;
        IGridNode controller = WirelessFrequencies.controllerNode(source);
        if (controller == null) return Result.UNAVAILABLE;
        if (!WirelessChannelManager.canBuild(controller, player)
            || !WirelessChannelManager.canBuild(view.node(), player)) return Result.DENIED;
        return WirelessCardTeleport.teleport(player, view.target()) ? Result.APPLIED : Result.UNCHANGED;
    }

    /**
     * The device must still belong to the view; a device without a resolvable address is also
     * reported as STALE.
     */
    static Result teleport(EntityPlayerMP player, WirelessFrequency source, IWirelessLinkView view, IGridNode device) {
        if (!WirelessClusterManager.isCurrentLink(source, view) || !view.members()
            .contains(device)) return Result.STALE;
        IGridNode controller = WirelessFrequencies.controllerNode(source);
        if (controller == null) return Result.UNAVAILABLE;
        if (!WirelessChannelManager.canBuild(controller, player) || !WirelessChannelManager.canBuild(device, player))
            return Result.DENIED;
        WirelessChannelManager.Address address = WirelessClusterManager.deviceAddress(device);
        if (address == null) return Result.STALE;
        return WirelessCardTeleport.teleport(player, address) ? Result.APPLIED : Result.UNCHANGED;
    }

    /**
     * Drops every pending adoption for all players.
     */
    static void clear() {
        ADOPTIONS.clear();
    }
}
