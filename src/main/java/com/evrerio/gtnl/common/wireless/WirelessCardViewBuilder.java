/*
 * Builds an NBT snapshot of every wireless link on a card's frequency for display, with maps from
 * numeric ids back to the machines, devices and targets the rows stand for. build is the entry
 * point: it clears the per-build maps, may refresh the presentation caches, lists each link's
 * devices, groups the links into rows, then writes summary statistics and each row through
 * writeRow, which calls writePresentation for each listed device. Ids stay stable between builds:
 * each build looks keys up in the previous build's id maps and draws a new number from the shared
 * counter only for keys it has not seen. Availability probes and per-device presentation tags are
 * cached until refreshPresentation finds the refresh interval has passed or invalidatePresentation
 * forces a rebuild.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPart;

import com.evrerio.gtnl.common.me.InterfaceNameLocalization;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSessions;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceState;

import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;

import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

public class WirelessCardViewBuilder {

    /**
     * The list order is the device sort order, because devices sorts by indexOf here: missing=0,
     * offline=1, online=2, so missing devices come first.
     */
    private static final List<String> DEVICE_STATES = List.of("missing", "offline", "online");
    /**
     * How many ticks the availability and presentation caches and the interface view live before
     * refreshPresentation rebuilds them.
     */
    public static final long PRESENTATION_REFRESH_TICKS = 100L;

    /**
     * Tracks whether the link set is still starting up; while it waits, build writes no rows and
     * marks the snapshot as initializing.
     */
    private final WirelessMachineGroups.Startup startup = new WirelessMachineGroups.Startup();
    /**
     * Target ids from the previous build; build replaces this map with the ids it used, so a
     * target absent from one build loses its id.
     */
    private Object2LongOpenHashMap<Target> targetIds = new Object2LongOpenHashMap<>();
    private Object2LongOpenHashMap<IGridNode> deviceIds = new Object2LongOpenHashMap<>();
    /**
     * Device ids being assigned during the current build; swapped into deviceIds once all rows are
     * written.
     */
    private Object2LongOpenHashMap<IGridNode> nextDeviceIds = new Object2LongOpenHashMap<>();
    /**
     * Devices by id for the current snapshot; cleared at the start of each build and filled by
     * identifyDevice.
     */
    private final Long2ObjectMap<WirelessCardSnapshot.Device> devices = new Long2ObjectOpenHashMap<>();
    /**
     * One counter feeds target, device and machine ids alike, so no two of them share a number
     * within this builder; the first id handed out is 1.
     */
    private long nextTargetId;
    /**
     * Maps each display id written in this build to the device address it came from; filled by
     * writePresentation.
     */
    private final Long2ObjectMap<WirelessChannelManager.Address> displayAddresses = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<WirelessCardSnapshot.Machine> machines = new Long2ObjectOpenHashMap<>();
    private Reference2LongOpenHashMap<MTEMultiBlockBase> machineIds = new Reference2LongOpenHashMap<>();
    private Reference2LongOpenHashMap<MTEMultiBlockBase> nextMachineIds = new Reference2LongOpenHashMap<>();
    /**
     * Long.MIN_VALUE marks "never refreshed", so the first refreshPresentation call always
     * rebuilds the caches.
     */
    private long presentationTick = Long.MIN_VALUE;
    private WirelessInterfaceView interfaces = new WirelessInterfaceView();
    /**
     * Probe results per grid node, kept until the next refresh.
     */
    private final Map<IGridNode, RemoteDeviceSessions.Availability> availability = new Reference2ObjectOpenHashMap<>();
    /**
     * Static presentation tags per grid node, reused until the next refresh or until the node's
     * address changes.
     */
    private final Map<IGridNode, Presentation> presentations = new Reference2ObjectOpenHashMap<>();

    void invalidatePresentation() {
        // Forces the next refreshPresentation call to rebuild, whatever the tick.
        presentationTick = Long.MIN_VALUE;
    }

    /**
     * Returns true after clearing the caches, false while they are still fresh. Example: with
     * presentationTick 1000, tick 1099 gives 99 < 100 and keeps the caches; tick 1100 refreshes. A
     * tick earlier than presentationTick also refreshes.
     */
    boolean refreshPresentation(long tick) {
        if (presentationTick != Long.MIN_VALUE && tick >= presentationTick
            && tick - presentationTick < PRESENTATION_REFRESH_TICKS) {
            return false;
        }
        presentationTick = tick;
        interfaces = new WirelessInterfaceView();
        availability.clear();
        presentations.clear();
        return true;
    }

    private RemoteDeviceSessions.Availability probe(EntityPlayer player, WirelessFrequency frequency,
        IGridNode node) {
        // The cache key is the node alone, so within one refresh period the first probe's result
        // is reused whatever player or frequency later asks.
        return availability.computeIfAbsent(node, key -> RemoteDeviceSessions.probe(player, frequency, key));
    }

    /**
     * Rebuilds the whole view on each call; the caches decide only how much per-device work is
     * repeated.
     */
    WirelessCardSnapshot build(EntityPlayer player, WirelessCardBinding binding, ItemStack card) {
        displayAddresses.clear();
        machines.clear();
        devices.clear();
        nextMachineIds = new Reference2LongOpenHashMap<>();
        nextDeviceIds = new Object2LongOpenHashMap<>();
        // Uses the current world tick; removed group names are forgotten only when the caches are
        // refreshed and a binding exists.
        if (refreshPresentation(player.field_70170_p.func_82737_E()) && binding != null) {
            WirelessMachineGroups.forgetRemovedGroupNames(binding.frequency());
        }

        WirelessFrequency frequency = binding == null ? null : binding.frequency();
        // An unbound card has no frequency and so an empty link list; the links are copied into a
        // list of their own.
        List<IWirelessLinkView> all = frequency == null ? List.of()
            : new ObjectArrayList<>(WirelessClusterManager.links(frequency));
        Map<IWirelessLinkView, List<Listed>> members = new Reference2ObjectOpenHashMap<>();
        for (IWirelessLinkView link : all) {
            // Devices are listed for every link before grouping, so the summary statistics cover
            // all links even while no rows are written.
            members.put(link, devices(player, frequency, link));
        }
        boolean initializing = startup.waiting(all);
        List<WirelessMachineGroups.Row> rows = initializing ? List.of()
            : WirelessMachineGroups.group(all, interfaces);

        NBTTagCompound data = new NBTTagCompound();
        NBTTagCompound dimensions = new NBTTagCompound();
        // Display modes keyed by display id, read from the card's tag and applied to each device
        // in writePresentation.
        Long2IntLinkedOpenHashMap map = WirelessCardBinding.displayModes(card.func_77978_p());
        data.func_74757_a("initializing", initializing);
        data.func_74757_a("collapseTypes", WirelessCardBinding.collapseTypes(card.func_77978_p()));
        data.func_74757_a("auto", WirelessCardBinding.automatic(card.func_77978_p()));
        data.func_74768_a("visualMode", WirelessCardVisualisation.mode(card.func_77978_p()));
        data.func_74757_a("bound", binding != null);
        // Writes the device totals across all links; "total" below counts links, not devices.
        writeStatistics(data, all, members);
        data.func_74768_a("total", all.size());
        data.func_74768_a(
            "entrances",
            binding == null ? 0 : WirelessChannelManager.entranceCount(binding.frequency()));
        data.func_74768_a("entranceLimit", WirelessChannelManager.entranceLimit());
        if (binding != null) {
            WirelessChannelManager.Address controller = WirelessFrequencies.controller(binding.frequency());
            WirelessChannelManager.Address sourceAddress = controller == null ? binding.location() : controller;
            data.func_74778_a("source", WirelessMachineGroups.coordinates(sourceAddress));
            WirelessCardViewCodec.writeDimensionName(dimensions, sourceAddress.dimension());
            IGridNode source = WirelessFrequencies.controllerNode(binding.frequency());
            data.func_74757_a("sourceLoaded", source != null);
            data.func_74757_a("sourceSplit", WirelessFrequencies.split(binding.frequency()));
            data.func_74757_a("channels", WirelessChannelManager.channelsEnabled());
            // Capacity and used are written only when the controller node is loaded and has a
            // grid; used is -1 when the grid has no allocation.
            if (source != null && source.getGrid() != null) {
                var allocation = WirelessChannelManager.allocation(source.getGrid());
                data.func_74768_a("capacity", WirelessChannelManager.capacity(source.getGrid()));
                data.func_74768_a("used", allocation == null ? -1 : allocation.used());
            }
        }
        // Target ids assigned during this build; identify falls back to targetIds for keys seen
        // last time.
        Object2LongOpenHashMap<Target> nextIds = new Object2LongOpenHashMap<>();
        Long2ObjectLinkedOpenHashMap<WirelessCardSnapshot.Device> targets = new Long2ObjectLinkedOpenHashMap<>();
        NBTTagList entries = new NBTTagList();
        for (WirelessMachineGroups.Row row : rows) {
            entries.func_74742_a(writeRow(player, frequency, row, members, dimensions, map, nextIds, targets));
        }
        // All three id maps are swapped only after every row is written, so lookups during the
        // build still see the previous build's ids.
        targetIds = nextIds;
        deviceIds = nextDeviceIds;
        machineIds = nextMachineIds;
        data.func_74782_a("rows", entries);
        data.func_74782_a("dimensions", dimensions);
        return new WirelessCardSnapshot(data, targets, devices, machines, displayAddresses);
    }

    /**
     * A machine that appears in several rows of one build gets one id through nextMachineIds;
     * otherwise it takes its previous id or a new counter value. Each call records the machine
     * with the row's links.
     */
    private long identifyMachine(WirelessMachineGroups.Row group) {
        var machine = group.machine();
        long id = nextMachineIds.computeIfAbsent(machine, (ToLongFunction<MTEMultiBlockBase>) ignored -> {
            if (machineIds.containsKey(machine)) {
                return machineIds.getLong(machine);
            }
            return ++nextTargetId;
        });
        machines.put(id, new WirelessCardSnapshot.Machine(machine, group.links()));
        return id;
    }

    private long identify(IWirelessLinkView link, IGridNode remote,
        Object2LongMap<Target> nextIds, Long2ObjectMap<WirelessCardSnapshot.Device> targets) {
        // The key is the link's node plus its member set, so a change in membership gives the
        // target a new id.
        Target key = new Target(link.node(), link.members());
        long id = nextIds.computeIfAbsent(key, (ToLongFunction<Target>) ignored -> {
            if (targetIds.containsKey(key)) {
                return targetIds.getLong(key);
            }
            return ++nextTargetId;
        });
        // The entry for this id is overwritten on each call, so the last row written for a key
        // decides the device stored.
        targets.put(id, new WirelessCardSnapshot.Device(link, remote));
        return id;
    }

    /**
     * Lists the devices shown for one link, sorted by state and then by position.
     */
    private List<Listed> devices(EntityPlayer player, WirelessFrequency frequency, IWirelessLinkView link) {
        boolean channels = WirelessChannelManager.channelsEnabled();
        List<Listed> devices = new ObjectArrayList<>();
        for (IGridNode node : link.members()) {
            RemoteDeviceSessions.Availability remote = probe(player, frequency, node);
            // Nodes that need no channel and have no remote screen are not shown.
            if (!node.hasFlag(GridFlags.REQUIRE_CHANNEL) && !remote.hasScreen()) {
                continue;
            }
            WirelessChannelManager.Address address = WirelessClusterManager.deviceAddress(node);
            // Nodes without a known device address are dropped as well.
            if (address == null) {
                continue;
            }
            // "missing" applies only when channels are enabled and the node requires a channel it
            // does not get; otherwise the state is "online" if the node is active, else "offline".
            String state = channels && node.hasFlag(GridFlags.REQUIRE_CHANNEL)
                && !node.meetsChannelRequirements() ? "missing" : node.isActive() ? "online" : "offline";
            devices.add(new Listed(node, address, state, remote.state()));
        }
        devices.sort(
            Comparator.comparingInt((Listed device) -> DEVICE_STATES.indexOf(device.state()))
                .thenComparing(Listed::address, WirelessChannelManager.Address.POSITION_ORDER));
        return devices;
    }

    /**
     * Each link passed in must have an entry in members. Offline devices are not counted apart;
     * they are devices minus online minus missing. An empty link list gives zero counts and stable
     * true.
     */
    private static void writeStatistics(NBTTagCompound data, List<IWirelessLinkView> links,
        Map<IWirelessLinkView, List<Listed>> members) {
        int total = 0;
        int online = 0;
        int missing = 0;
        boolean stable = true;
        for (IWirelessLinkView link : links) {
            List<Listed> listed = members.get(link);
            total += listed.size();
            // The result is stable only if every link reports stable statistics.
            stable &= link.statistics().stable();
            for (Listed device : listed) {
                switch (device.state()) {
                    case "online" -> online++;
                    case "missing" -> missing++;
                }
            }
        }
        data.func_74768_a("devices", total);
        data.func_74768_a("online", online);
        data.func_74768_a("missing", missing);
        data.func_74757_a("stable", stable);
    }

    /**
     * Works like identifyMachine but keyed by grid node, and records the device with its link for
     * the snapshot.
     */
    private long identifyDevice(IWirelessLinkView link, IGridNode node) {
        long id = nextDeviceIds.computeIfAbsent(node, (ToLongFunction<IGridNode>) ignored -> {
            if (deviceIds.containsKey(node)) {
                return deviceIds.getLong(node);
            }
            return ++nextTargetId;
        });
        devices.put(id, new WirelessCardSnapshot.Device(link, node));
        return id;
    }

    private NBTTagCompound writePresentation(IWirelessLinkView link, Listed device, WirelessInterfaceView interfaces,
        NBTTagCompound dimensions, Long2IntMap modes) {
        IGridNode node = device.node();
        WirelessChannelManager.Address address = device.address();
        // The static part is rebuilt when nothing is cached or the node has moved to a different
        // address.
        Presentation cached = presentations.get(node);
        if (cached == null || !cached.address().equals(address)) {
            NBTTagCompound data = new NBTTagCompound();
            ItemStack icon = node.getGridBlock().getMachineRepresentation();
            WirelessCardViewCodec.writeIcon(data, "icon", icon);
            String position = WirelessMachineGroups.coordinates(address);
            // Parts share a block position, so the side is appended to tell them apart.
            if (node.getMachine() instanceof IPart) {
                position = position + " / " + address.side().name();
            }
            data.func_74778_a("position", position);
            data.func_74772_a("displayId", WirelessDeviceDisplay.id(address, node));
            data.func_74778_a("serverIconName", icon == null ? "" : icon.func_82833_r());
            WirelessInterfaceView.Name name = interfaces.name(node);
            if (name != null) {
                WirelessCardViewCodec.writeInterfaceNames(data, List.of(name));
            }
            cached = new Presentation(address, data);
            presentations.put(node, cached);
        }
        // The cached tag is copied so that the per-build fields written below never end up in the
        // cache.
        NBTTagCompound entry = (NBTTagCompound) cached.data().func_74737_b();
        WirelessCardViewCodec.writeDimensionName(dimensions, address.dimension());
        entry.func_74768_a("dimension", address.dimension());
        // Unnamed devices get an empty name; renameable reflects whether the link holds a name
        // entry for the node.
        entry.func_74778_a("name", link.deviceNames().getOrDefault(node, ""));
        entry.func_74778_a("deviceState", device.state());
        entry.func_74772_a("targetId", identifyDevice(link, node));
        entry.func_74778_a("remote", device.remote().key());
        entry.func_74757_a("renameable", link.deviceNames().containsKey(node));
        long displayId = entry.func_74763_f("displayId");
        displayAddresses.put(displayId, address);
        // A display id missing from the modes map gets the map's default return value.
        entry.func_74768_a("displayMode", modes.get(displayId));
        return entry;
    }

    /**
     * Writes one row; a group row writes one child cluster row per link by calling itself, and a
     * cluster row lists its devices and search labels.
     */
    private NBTTagCompound writeRow(EntityPlayer player, WirelessFrequency frequency,
        WirelessMachineGroups.Row row, Map<IWirelessLinkView, List<Listed>> members, NBTTagCompound dimensions,
        Long2IntMap modes, Object2LongMap<Target> nextIds,
        Long2ObjectMap<WirelessCardSnapshot.Device> targets) {
        var target = row.target();
        NBTTagCompound entry = new NBTTagCompound();
        WirelessCardViewCodec.writeDimensionName(dimensions, target.dimension());
        entry.func_74768_a("dimension", target.dimension());
        entry.func_74778_a("position", WirelessMachineGroups.coordinates(target));
        // The prefix keeps a group row's key apart from a cluster row's key at the same target.
        entry.func_74778_a("key", (row.group() ? "machine:" : "cluster:") + target);
        entry.func_74778_a("sortKey", target.toString());
        entry.func_74778_a("typeKey", row.type() == null ? "" : row.type().sortKey());
        entry.func_74757_a("group", row.group());
        if (row.machine() != null) {
            entry.func_74783_a("energyHatches", WirelessMachineGroups.energyHatches(row.machine()));
            if (WirelessMachineGroups.canName(frequency)) {
                // Machine ids are handed out only when groups can be named on this frequency.
                entry.func_74772_a("machineId", identifyMachine(row));
            }
        }
        entry.func_74757_a("shared", row.type() != null && row.type().shared());
        entry.func_74768_a("clusters", row.links().size());
        entry.func_74778_a(
            "name",
            row.group() ? WirelessMachineGroups.groupName(frequency, row.machine()) : row.link().name());
        entry.func_74778_a("side", target.side().name());
        entry.func_74778_a("state", row.conflicted() ? "conflict" : row.state());
        entry.func_74757_a("paused", row.paused());
        entry.func_74757_a("conflicted", row.conflicted());
        entry.func_74768_a("entrances", row.entrances());
        writeStatistics(entry, row.links(), members);

        // Group rows list no devices of their own; their devices appear under the child cluster
        // rows.
        List<Listed> listed = row.group() ? List.of() : members.get(row.link());
        // A cluster with exactly one listed device is shown as that device: its icon, its node as
        // the remote and its display id and mode.
        IGridNode only = !row.group() && listed.size() == 1 ? listed.get(0).node() : null;
        ItemStack icon = only == null ? row.icon() : only.getGridBlock().getMachineRepresentation();
        WirelessCardViewCodec.writeIcon(entry, "icon", icon);
        if (row.type() != null) {
            WirelessCardViewCodec.writeIcon(entry, "typeIcon", row.type().icon());
        }
        entry.func_74778_a("serverIconName", icon == null ? "" : icon.func_82833_r());

        if (row.group()) {
            NBTTagList children = new NBTTagList();
            for (IWirelessLinkView link : row.links()) {
                children.func_74742_a(
                    writeRow(
                        player,
                        frequency,
                        WirelessMachineGroups.Row.cluster(link),
                        members,
                        dimensions,
                        modes,
                        nextIds,
                        targets));
            }
            entry.func_74782_a("children", children);
        } else {
            IWirelessLinkView link = row.link();
            IGridNode remote = only == null ? link.node() : only;
            entry.func_74772_a("targetId", identify(link, remote, nextIds, targets));
            entry.func_74757_a("singleDevice", only != null);
            if (only == null) {
                String title = WirelessMachineGroups.clusterTitle(frequency, link);
                // A non-empty cluster title replaces the link name written above.
                if (!title.isEmpty()) {
                    entry.func_74778_a("name", title);
                }
                entry.func_74778_a("clusterTitle", title);
                entry.func_74757_a("titleable", WirelessMachineGroups.canName(frequency));
            }
            entry.func_74778_a("remote", probe(player, frequency, remote).state().key());
            NBTTagList presentations = new NBTTagList();
            for (Listed device : listed) {
                presentations.func_74742_a(writePresentation(link, device, interfaces, dimensions, modes));
            }
            entry.func_74782_a("displayDevices", presentations);
            if (only != null) {
                // With a single device exactly one presentation exists, so index 0 is that device.
                NBTTagCompound presentation = presentations.func_150305_b(0);
                entry.func_74772_a("displayId", presentation.func_74763_f("displayId"));
                entry.func_74768_a("displayMode", presentation.func_74762_e("displayMode"));
            }
            // The entrance list is written only for links with more than one entrance.
            if (link.entrances() > 1) {
                entry.func_74782_a("entranceList", writeEntrances(frequency, link, dimensions));
            }

            List<WirelessInterfaceView.Name> names = interfaces.names(link);
            NBTTagList labels = new NBTTagList();
            for (WirelessInterfaceView.Name name : names) {
                NBTTagCompound label = new NBTTagCompound();
                label.func_74778_a("rawName", name.rawName());
                label.func_74778_a("customName", name.customName());
                label.func_74778_a("suffix", name.suffix());
                label.func_74778_a(
                    "serverName",
                    InterfaceNameLocalization.localizeName(name.rawName(), name.suffix(), name.icon()));
                WirelessCardViewCodec.writeIcon(label, "icon", name.icon());
                labels.func_74742_a(label);
            }
            entry.func_74782_a("searchLabels", labels);

            NBTTagList customNames = new NBTTagList();
            // Custom names are sorted so their order does not change from build to build.
            link.names().stream().sorted()
                .forEach(name -> customNames.func_74742_a(new NBTTagString(name)));
            entry.func_74782_a("customNames", customNames);
            WirelessCardViewCodec.writeInterfaceNames(entry, names);
        }
        return entry;
    }

    /**
     * Writes one tag for each entrance in the link's cluster, recording the target's dimension
     * name on the way. A usage with no channel count writes usedChannels as -1.
     */
    private static NBTTagList writeEntrances(WirelessFrequency frequency, IWirelessLinkView link,
        NBTTagCompound dimensions) {
        NBTTagList entrances = new NBTTagList();
        for (WirelessClusterManager.EntranceUsage usage : WirelessClusterManager
            .entranceUsage(frequency, link.cluster())) {
            NBTTagCompound entrance = new NBTTagCompound();
            WirelessChannelManager.Address target = usage.target();
            WirelessCardViewCodec.writeDimensionName(dimensions, target.dimension());
            entrance.func_74768_a("dimension", target.dimension());
            entrance.func_74778_a("position", WirelessMachineGroups.coordinates(target));
            entrance.func_74768_a("usedChannels", usage.usedChannels().orElse(-1));
            entrances.func_74742_a(entrance);
        }
        return entrances;
    }

    /**
     * Record equality compares the node and the member set, which is what keeps target ids stable.
     */
    private record Target(IGridNode node, Set<IGridNode> members) {}

    private record Listed(IGridNode node, WirelessChannelManager.Address address, String state,
        RemoteDeviceState remote) {}

    /**
     * The address is kept to detect that a cached node has moved.
     */
    private record Presentation(WirelessChannelManager.Address address, NBTTagCompound data) {}
}
