/*
 * Holds a frozen copy of one card's network state: a payload NBT plus target, device, machine and
 * address maps keyed by long ids. The constructor copies each map into an unmodifiable one, so
 * later changes to the caller's maps don't reach the snapshot. sameView tells whether the client
 * display would change, sameActions whether the actionable state did, and packet builds the
 * outgoing NBT tagged with session and revision.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridNode;

import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Immutable, accessor-only view of one card's network.
 * No mutators.
 * Builds the packet sent to the client.
 */
public class WirelessCardSnapshot {

    public static final int CHUNK_BYTES = 24576;

    public static record Machine(MTEMultiBlockBase machine, List<IWirelessLinkView> links) {}
    public static record Device(IWirelessLinkView link, IGridNode node) {}

    /**
     * Package-private so code in the same package can read the addresses without an accessor; like
     * the other maps, it is a read-only copy.
     */
    final Long2ObjectMap<WirelessChannelManager.Address> displayAddresses;

    private final NBTTagCompound payload;
    private final Long2ObjectMap<Device> targets;
    private final Long2ObjectMap<Device> devices;
    private final Long2ObjectMap<Machine> machines;

    WirelessCardSnapshot(
        NBTTagCompound payload,
        Long2ObjectMap<Device> targets,
        Long2ObjectMap<Device> devices,
        Long2ObjectMap<Machine> machines,
        Long2ObjectMap<WirelessChannelManager.Address> displayAddresses) {
        // The payload is copied, so editing the caller's compound afterwards cannot change what
        // sameView compares or what packet sends.
        this.payload = (NBTTagCompound) payload.func_74737_b();
        this.targets = Long2ObjectMaps.unmodifiable(new Long2ObjectOpenHashMap<>(targets));
        this.devices = Long2ObjectMaps.unmodifiable(new Long2ObjectOpenHashMap<>(devices));
        this.machines = Long2ObjectMaps.unmodifiable(new Long2ObjectOpenHashMap<>(machines));
        this.displayAddresses = Long2ObjectMaps.unmodifiable(new Long2ObjectOpenHashMap<>(displayAddresses));
    }

    Machine machine(long controller) {
        return machines.get(controller);
    }

    /**
     * Both target lookups return null for an unknown id; otherwise they pick the link or the grid
     * node out of the same Device record.
     */
    IWirelessLinkView target(long id) {
        Device d = targets.get(id);
        return d == null ? null : d.link;
    }

    IGridNode remoteTarget(long id) {
        Device d = targets.get(id);
        return d == null ? null : d.node;
    }

    Device device(long id) {
        return devices.get(id);
    }

    /** View-identical: the payload NBT is unchanged. */
    boolean sameView(WirelessCardSnapshot previous) {
        return previous != null && payload.equals(previous.payload);
    }

    /**
     * Same keys, same auto/visualMode/collapseTypes flags, same nodes and same target links.
     */
    boolean sameActions(WirelessCardSnapshot previous) {
        // Checking that the key sets match first means every previous.get in the loops below finds
        // an entry and never returns null.
        if (previous == null
            || !targets.keySet()
                .equals(previous.targets.keySet())
            || !devices.keySet()
                .equals(previous.devices.keySet())) return false;
        // Only these three payload flags count as actions; other payload keys may differ and this
        // can still return true.
        for (String k : new String[] { "auto", "visualMode", "collapseTypes" })
            if (!Objects.equals(
                payload.func_74781_a(k),
                previous.payload.func_74781_a(k))) return false;
        for (Long2ObjectMap.Entry<Device> e : targets.long2ObjectEntrySet()) {
            Device a = e.getValue(), b = previous.targets.get(e.getLongKey());
            // Nodes are compared by identity, so a replaced node object with equal contents still
            // counts as a change.
            if (a.node != b.node || !sameTarget(a.link, b.link)) return false;
        }
        for (Long2ObjectMap.Entry<Device> e : devices.long2ObjectEntrySet())
            if (e.getValue().node != previous.devices.get(e.getLongKey()).node) return false;
        return true;
    }

    private static boolean sameTarget(IWirelessLinkView a, IWirelessLinkView b) {
        // Targets and members use equals, while the node and the two boolean flags must match
        // exactly.
        return a.node() == b.node() && a.target()
            .equals(b.target())
            && a.members()
                .equals(b.members())
            && a.paused() == b.paused()
            && a.conflicted() == b.conflicted();
    }

    NBTTagCompound packet(long session, long revision, NBTTagList highlight) {
        NBTTagCompound out = new NBTTagCompound();
        // Each top-level payload tag is put into a fresh compound, so the snapshot's own payload
        // never gains the session, revision or highlight keys.
        for (Object key : payload.func_150296_c()) out.func_74782_a((String) key, payload.func_74781_a((String) key));
        // Written after the payload keys, so a payload key named session or revision is
        // overwritten here.
        out.func_74772_a("session", session);
        out.func_74772_a("revision", revision);
        // The highlight list is copied and left out entirely when null.
        if (highlight != null) out.func_74782_a("highlight", highlight.func_74737_b());
        return out;
    }

}
