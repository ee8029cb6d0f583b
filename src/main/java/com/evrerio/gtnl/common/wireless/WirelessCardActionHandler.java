/*
 * Handles action requests from the wireless card screen, using the player, card, binding and
 * latest snapshot held by a shared WirelessCardContainer. execute throttles each request, drops
 * ones made against an outdated revision, and resolves the target as a listed device or a link
 * row. It then hands off to WirelessOperations, WirelessClusterManager or the card helpers.
 * Failures become translated chat messages, and most paths end with session.update(true) so the
 * client gets a fresh state. Highlight results are queued on the session as NBT.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridNode;

import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSessions;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceState;

import java.util.Comparator;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentTranslation;

public class WirelessCardActionHandler {
    /**
     * Owns the player, card, binding, snapshot, revision, view and pendingHighlight; besides the
     * throttle below, the handler keeps no state of its own.
     */
    private final WirelessCardContainer session;
    /**
     * Starts at Long.MIN_VALUE so the very first request passes the throttle whatever the world
     * tick is.
     */
    private long nextRequestTick = Long.MIN_VALUE;

    WirelessCardActionHandler(WirelessCardContainer session) {
        this.session = session;
    }

    void execute(long revision, int action, long targetId, String text) {
        EntityPlayer player = session.player;
        ItemStack card = session.card;
        WirelessCardBinding binding = session.binding;

        // Among row-range ids only the exact base codes for open, pause, teleport and highlight go
        // on; a code with a nonzero row digit such as 41, or OPEN_DETAILS and OPEN_RENAME, returns
        // here before using up a throttle slot.
        if (WirelessCardActions.isRowAction(action) && action != WirelessCardActions.OPEN_DEVICE
                && action != WirelessCardActions.TOGGLE_PAUSE
                && action != WirelessCardActions.TELEPORT
                && action != WirelessCardActions.HIGHLIGHT) {
            return;
        }

        // The throttle runs before the revision check, so a request against an old revision still
        // uses up its slot.
        if (!this.acceptRequest(player.field_70170_p.func_82737_E())) return;
        // The client acted on an outdated view, so it gets a fresh update instead of having the
        // action applied.
        if (this.session.revision != revision) {
            this.session.update(true);
            return;
        }

        WirelessCardSnapshot.Device device = this.session.snapshot == null ? null
                : this.session.snapshot.device(targetId);
        if (action == WirelessCardActions.RENAME_DEVICE) {
            try {
                // A null binding or device reports stale and a false rename reports denied; in
                // every outcome the presentation is invalidated and an update is sent.
                if (binding == null || device == null) this.message("stale");
                else if (!WirelessOperations.renameDevice(player, binding.frequency(), device, text)) {
                    this.message("denied");
                }
            } catch (WirelessOperations.Denied e) {
                this.message("denied");
            } catch (IllegalStateException e) {
                this.message("stale");
            }
            this.session.view.invalidatePresentation();
            this.session.update(true);
            return;
        }
        if (action == WirelessCardActions.OPEN_DEVICE) {
            // A successful open sends no update here; any failure resyncs the client.
            if (!this.openDevice(player, card, binding, device, targetId)) this.session.update(true);
            return;
        }
        // Listed devices take the per-device path: a true result from the helper skips the update,
        // and any other outcome falls through to session.update(true).
        if (device != null && (action == WirelessCardActions.TELEPORT || action == WirelessCardActions.HIGHLIGHT)) {
            if (binding == null) this.message("stale");
            else if (action == WirelessCardActions.TELEPORT ? this.teleportDevice(device, binding)
                    : this.highlightDevice(device, binding)) return;
            this.session.update(true);
            return;
        }

        // Only reached when no listed device matched a teleport or highlight, so those actions
        // below work on a link row.
        IWirelessLinkView row = this.session.snapshot == null ? null : this.session.snapshot.target(targetId);
        boolean rowAction = WirelessCardActions.isRowAction(action)
                || action == WirelessCardActions.RENAME_CLUSTER;
        // Makes binding and row non-null for every branch below that calls binding.frequency() or
        // uses row.
        if (rowAction && (binding == null || row == null)) {
            this.message("stale");
            this.session.update(true);
            return;
        }

        if (action == WirelessCardActions.CYCLE_VISUALISATION) {
            WirelessCardVisualisation.cycle(card, player);
        } else if (action == WirelessCardActions.SET_VISUALISATION) {
            // Bounds are checked on the long before narrowing to int, so an out-of-range id is
            // ignored but still followed by the update below.
            if (targetId >= 0L && targetId < WirelessCardVisualisation.MODE_COUNT) {
                WirelessCardVisualisation.set(card, player, (int) targetId);
            }
        } else if (action == WirelessCardActions.RENAME_GROUP) {
            WirelessCardSnapshot.Machine group = session.snapshot == null ? null
                    : session.snapshot.machine(targetId);
            try {
                // Unlike device renames, a missing group or a false rename result is reported as
                // stale rather than denied.
                if (binding == null || group == null
                        || !WirelessOperations.renameGroup(player, binding.frequency(), group, text)) {
                    this.message("stale");
                }
            } catch (WirelessOperations.Denied e) {
                this.message("denied");
            }
        } else if (action == WirelessCardActions.RENAME_CLUSTER) {
            try {
                if (!WirelessOperations.renameCluster(player, binding.frequency(), row, text))
                    this.message("denied");
            } catch (WirelessOperations.Denied e) {
                this.message("denied");
            }
        } else if (action == WirelessCardActions.TELEPORT) {
            // A player that is not an EntityPlayerMP ends the request silently, with no message or
            // update.
            if (!(player instanceof EntityPlayerMP serverPlayer)) return;
            try {
                switch (WirelessOperations.teleport(serverPlayer, binding.frequency(), row)) {
                    case STALE -> this.message("stale");
                    case UNAVAILABLE -> this.message("teleport_unavailable");
                    case DENIED -> this.message("denied");
                    // A completed teleport returns without an update; the other outcomes send a
                    // message and fall through to session.update(true).
                    case APPLIED -> {
                        return;
                    }
                }
            } catch (PhysicalClusterTracker.ScanLimitException limit) {
                this.message("stale");
            }
        } else if (action == WirelessCardActions.HIGHLIGHT) {
            try {
                // A link that is no longer current resyncs at once, while a scan-limit failure
                // below only sends a message and no update.
                if (!WirelessClusterManager.isCurrentLink(binding.frequency(), row)) {
                    this.message("stale");
                    this.session.update(true);
                    return;
                }
            } catch (PhysicalClusterTracker.ScanLimitException limit) {
                this.message("stale");
                return;
            }
            if (row.target().dimension() != player.field_71093_bK) {
                this.message("highlight_dimension", row.target().dimension());
            } else {
                // Keeps only addresses in the player's dimension, orders them by squared distance
                // from the player and keeps the nearest 512; with 600 such targets, the 88
                // farthest are dropped.
                List<WirelessChannelManager.Address> targets = WirelessClusterManager.highlight(row).stream()
                        .filter(target -> target.dimension() == player.field_71093_bK)
                        .sorted(Comparator
                                .comparingDouble(target -> player.func_70092_e(target.x(), target.y(), target.z())))
                        .limit(512L).toList();
                this.highlight(targets);
            }
        } else if (action == WirelessCardActions.TOGGLE_AUTO) {
            WirelessAutoConnect.toggleAutomatic(player, card);
        } else if (action == WirelessCardActions.TOGGLE_GROUPING) {
            WirelessCardBinding.toggleGrouping(card);
            // toggleGrouping changes the card stack, so the inventory is synced to the player
            // afterwards.
            WirelessCardInventory.sync(player, card);
        } else if (action == WirelessCardActions.TOGGLE_PAUSE) {
            try {
                WirelessOperations.setPaused(player, binding.frequency(), row);
            } catch (WirelessOperations.Denied e) {
                this.message("denied");
            } catch (IllegalStateException e) {
                this.message("stale");
            }
        } else if (action != WirelessCardActions.REFRESH) {
            return;
        }

        // REFRESH and cluster renames drop the view's cached presentation before the update.
        if (action == WirelessCardActions.REFRESH || action == WirelessCardActions.RENAME_CLUSTER) {
            this.session.view.invalidatePresentation();
        }
        this.session.update(true);
    }

    private boolean openDevice(EntityPlayer player, ItemStack card, WirelessCardBinding binding,
            WirelessCardSnapshot.Device listed, long remoteTarget) {
        // The link row is looked up only when no listed device matched, and the grid node then
        // comes from snapshot.remoteTarget.
        IWirelessLinkView row = listed == null && session.snapshot != null ? session.snapshot.target(remoteTarget)
                : null;
        if (binding == null || (listed == null && row == null) || !(player instanceof EntityPlayerMP serverPlayer)) {
            this.message("stale");
            return false;
        }
        IGridNode node = listed != null ? listed.node() : session.snapshot.remoteTarget(remoteTarget);
        // When identify returns true, the card stack is synced to the player before the remote
        // session opens.
        if (WirelessCardBinding.identify(card)) WirelessCardInventory.sync(serverPlayer, card);
        RemoteDeviceState result = RemoteDeviceSessions
                .open(serverPlayer, new WirelessCardInventory.TrackedCard(card, binding), binding, node);
        if (result == RemoteDeviceState.OPEN) return true;
        // Any state other than OPEN is reported under "remote." plus the state's key.
        this.message("remote." + result.key());
        return false;
    }

    private boolean teleportDevice(WirelessCardSnapshot.Device device, WirelessCardBinding binding) {
        EntityPlayer player = this.session.player;
        if (!(player instanceof EntityPlayerMP serverPlayer)) return false;
        try {
            switch (WirelessOperations.teleport(serverPlayer, binding.frequency(), device.link(), device.node())) {
                case STALE -> this.message("stale");
                case UNAVAILABLE -> this.message("teleport_unavailable");
                case DENIED -> this.message("denied");
                case APPLIED -> {
                    return true;
                }
            }
        } catch (PhysicalClusterTracker.ScanLimitException limit) {
            this.message("stale");
        }
        return false;
    }

    private boolean highlightDevice(WirelessCardSnapshot.Device device, WirelessCardBinding binding) {
        try {
            // The link must still be current and the device node must still be one of its members;
            // otherwise the device is reported stale.
            if (!WirelessClusterManager.isCurrentLink(binding.frequency(), device.link())
                    || !device.link().members().contains(device.node())) {
                this.message("stale");
                return false;
            }
        } catch (PhysicalClusterTracker.ScanLimitException limit) {
            this.message("stale");
            // Returning true here makes execute skip its update after a scan-limit failure.
            return true;
        }
        WirelessChannelManager.Address address = WirelessClusterManager.deviceAddress(device.node());
        if (address == null) {
            this.message("stale");
            return false;
        }
        if (address.dimension() != this.session.player.field_71093_bK) {
            this.message("highlight_dimension", address.dimension());
        } else this.highlight(List.of(address));
        // Returns false even after queuing a highlight, so execute follows with
        // session.update(true).
        return false;
    }

    private void highlight(List<WirelessChannelManager.Address> targets) {
        // Each call replaces any earlier pending list; an empty target list still queues an empty
        // list and reports a count of 0.
        this.session.pendingHighlight = new NBTTagList();
        for (WirelessChannelManager.Address target : targets) {
            NBTTagCompound pos = new NBTTagCompound();
            pos.func_74768_a("dimension", target.dimension());
            pos.func_74768_a("x", target.x());
            pos.func_74768_a("y", target.y());
            pos.func_74768_a("z", target.z());
            this.session.pendingHighlight.func_74742_a(pos);
        }
        this.message("highlight_started", targets.size());
    }

    // Accepts at most one request every 4 ticks.
    private boolean acceptRequest(long tick) {
        // A request at tick 100 is accepted and moves the next allowed tick to 104, so one at 103
        // is refused and one at 104 passes.
        if (tick < nextRequestTick) return false;
        nextRequestTick = tick + 4L;
        return true;
    }

    private void message(String key, Object... args) {
        // Every key gets the prefix gtnl.wireless.gui., so "stale" becomes
        // gtnl.wireless.gui.stale, and args fill the translation's placeholders.
        this.session.player.func_145747_a(new ChatComponentTranslation("gtnl.wireless.gui." + key, args));
    }
}
