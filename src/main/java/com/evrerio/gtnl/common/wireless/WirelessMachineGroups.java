/*
 * Sorts wireless link clusters into display rows by inspecting the grid nodes behind each cluster.
 * Clusters that resolve to one formed, loaded GregTech controller merge into a machine row, and
 * the rest become single rows, typed when all their nodes share one device or shared-hatch type. A
 * startup gate reports waiting while controllers in newly seen worlds are still in startup. Group
 * names and cluster titles are stored per network id in WirelessFrequencyWorldSavedData, moved
 * when a position moves, and dropped when a loaded position shows the block is gone.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.implementations.parts.IPartCable;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPartHost;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.api.mixinHelper.IInterfaceNameHatch;

import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Pure presentation grouping for physical cells. It never consolidates live links, targets, or diagnostics.
 */
public class WirelessMachineGroups {

    /**
     * One-shot GT controller warmup gate. Each newly inspected world waits at most 10 seconds for its controllers that
     * are still in startup. Once every inspected controller has left warmup the gate closes and never blocks again.
     */
    public static class Startup {

        /**
         * Each newly inspected world resets the single shared deadline to now plus this. A world
         * found later therefore extends the wait for every controller still pending.
         */
        public static final long TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(10);
        /**
         * Caps only the lines in the warning; the message still reports the full pending count.
         */
        private static final int REPORTED_CONTROLLERS = 8;

        /**
         * Identity set of worlds already scanned. A world is scanned only on its first appearance,
         * so controllers that enter startup later are not picked up.
         */
        private final Set<World> inspected = new ReferenceOpenHashSet<>();
        private final List<MTEMultiBlockBase> pending = new ObjectArrayList<>();
        /**
         * Once true, waiting returns false at once on every later call.
         */
        private boolean finished;
        private long deadline;

        boolean waiting(List<IWirelessLinkView> links) {
            return waiting(links, System.nanoTime());
        }

        /**
         * Scans worlds not seen before, prunes controllers that are done, times out if needed,
         * then decides whether the gate closes. Returns true while any controller is still
         * pending.
         */
        boolean waiting(List<IWirelessLinkView> links, long now) {
            if (finished) {
                return false;
            }
            for (IWirelessLinkView link : links) {
                World world = link.node()
                    .getWorld();
                // Null worlds are skipped and never count as inspected.
                if (world != null && inspected.add(world)) {
                    deadline = now + TIMEOUT_NANOS;
                    // A controller is pending only if its startup counter is positive and its
                    // structure is not yet formed.
                    for (Object tile : world.field_147482_g) {
                        if (tile instanceof IGregTechTileEntity base
                            && base.getMetaTileEntity() instanceof MTEMultiBlockBase controller
                            && controller.getmStartUpCheck() > 0
                            && !controller.mMachine) {
                            pending.add(controller);
                        }
                    }
                }
            }
            // Drops controllers that finished startup, formed, or are no longer loaded at their
            // position.
            pending.removeIf(
                candidate -> candidate.getmStartUpCheck() <= 0 || candidate.mMachine || !loadedController(candidate));
            // Compares by subtraction so the test stays correct even if nanoTime values wrap.
            // Example: a world first seen at 5e9 sets the deadline to 15e9, and a call at 15e9
            // gives up because the difference is 0.
            if (!pending.isEmpty() && now - deadline >= 0) {
                giveUp();
            }
            // Needs at least one inspected world. With no links, or only null worlds, the gate
            // stays open and scans again next call. After giveUp empties pending, the gate closes
            // for good.
            finished = !inspected.isEmpty() && pending.isEmpty();
            return !pending.isEmpty();
        }

        private void giveUp() {
            StringBuilder stuck = new StringBuilder();
            // Takes a view of the first min(8, size) entries. With 12 stuck controllers, 8 are
            // listed and the message says 12.
            for (MTEMultiBlockBase controller : pending.subList(0, Math.min(REPORTED_CONTROLLERS, pending.size()))) {
                IGregTechTileEntity base = controller.getBaseMetaTileEntity();
                stuck.append("\n  ")
                    .append(controller.getClass()
                        .getName());
                if (base != null) {
                    // Prints "?" when the base has no world.
                    stuck.append(" D")
                        .append(
                            base.getWorld() == null ? "?"
                                : base.getWorld().field_73011_w.field_76574_g)
                        .append(' ')
                        .append(base.getXCoord())
                        .append(',')
                        .append(base.getYCoord())
                        .append(',')
                        .append(base.getZCoord());
                }
                stuck.append(" startUpCheck=")
                    .append(controller.getmStartUpCheck());
            }
            ScienceNotLeisure.LOG.warn(
                "Wireless card view stopped waiting for {} multiblock controllers:{}",
                pending.size(),
                stuck);
            // Emptying the list lets the caller close the gate and return false.
            pending.clear();
        }
    }

    /**
     * MACHINE keys describe controller groups, DEVICE keys describe clusters of one device type,
     * and SHARED_HATCH keys describe clusters of hatches that several controllers share.
     */
    public enum TypeKind {
        MACHINE,
        DEVICE,
        SHARED_HATCH
    }

    /**
     * Two keys match only when kind, item, damage and dimension are all equal, so the same device
     * type in another dimension gets a different key.
     */
    record TypeKey(TypeKind kind, Item item, int damage, int dimension) {

        /**
         * Returns null for a null stack or a stack whose func_77973_b is null. In classify, a null
         * key makes the cluster fail the single-type test.
         */
        static TypeKey of(TypeKind kind, ItemStack icon, int dimension) {
            return icon == null || icon.func_77973_b() == null ? null
                : new TypeKey(kind, icon.func_77973_b(), icon.func_77960_j(), dimension);
        }

        boolean shared() {
            return kind == TypeKind.SHARED_HATCH;
        }

        /**
         * Builds a fresh one-item stack each call.
         */
        ItemStack icon() {
            return new ItemStack(item, 1, damage);
        }

        /**
         * Joins kind, the item's Item.field_150901_e lookup, damage and dimension with colons,
         * e.g. DEVICE:<lookup>:3:0.
         */
        String sortKey() {
            return kind + ":" + Item.field_150901_e.func_148750_c(item) + ':' + damage + ':' + dimension;
        }
    }

    /**
     * A row is either a group, with a non-null machine and the links of all merged clusters, or a
     * single cluster, with a null machine, one link and an optional type.
     */
    record Row(MTEMultiBlockBase machine, TypeKey type, List<IWirelessLinkView> links) {

        /**
         * Reads the dimension from the first link's target, so a group needs at least one link.
         * With a null machine the type is null and links is never read.
         */
        Row(MTEMultiBlockBase machine, List<IWirelessLinkView> links) {
            this(
                machine,
                machine == null ? null
                    : TypeKey.of(TypeKind.MACHINE, machine.getStackForm(1), links.get(0)
                        .target()
                        .dimension()),
                List.copyOf(links));
        }

        static Row cluster(IWirelessLinkView link) {
            return cluster(link, null);
        }

        /**
         * Always wraps exactly one link.
         */
        static Row cluster(IWirelessLinkView link, TypeKey type) {
            return new Row(null, type, List.of(link));
        }

        boolean group() {
            return machine != null;
        }

        /**
         * Only single-cluster rows have one link to act on. Group rows throw because they merge
         * several clusters.
         */
        IWirelessLinkView link() {
            if (group()) {
                throw new IllegalStateException("A presentation group is not an actionable physical cluster");
            }
            return links.get(0);
        }

        /**
         * Group rows use the controller's own position with side UNKNOWN, which is the same
         * address shape position() uses for name keys.
         */
        WirelessChannelManager.Address target() {
            if (!group()) {
                return links.get(0)
                    .target();
            }
            IGregTechTileEntity base = machine.getBaseMetaTileEntity();
            return new WirelessChannelManager.Address(
                base.getWorld().field_73011_w.field_76574_g,
                base.getXCoord(),
                base.getYCoord(),
                base.getZCoord(),
                ForgeDirection.UNKNOWN);
        }

        ItemStack icon() {
            // Group headers use the multiblock controller's own icon. Device rows
            // use their shared type icon; anything else falls back to the first
            // node's own representation.
            return machine != null ? machine.getStackForm(1)
                : type != null ? type.icon() : link().node()
                    .getGridBlock()
                    .getMachineRepresentation();
        }

        /**
         * A row counts as paused only when all of its links are paused.
         */
        boolean paused() {
            return links.stream()
                .allMatch(IWirelessLinkView::paused);
        }

        /**
         * One conflicted link is enough to mark the whole row conflicted.
         */
        boolean conflicted() {
            return links.stream()
                .anyMatch(IWirelessLinkView::conflicted);
        }

        int entrances() {
            return links.stream()
                .mapToInt(IWirelessLinkView::entrances)
                .sum();
        }

        /**
         * Checks in priority order: conflict, then any limited link, then all paused, then all
         * active, else waiting. Example: one active and one paused link give "waiting".
         */
        String state() {
            if (!group()) {
                return link().state();
            }
            if (conflicted()) {
                return "conflict";
            }
            if (links.stream()
                .anyMatch(link -> link.state()
                    .equals("limited"))) {
                return "limited";
            }
            if (paused()) {
                return "paused";
            }
            return links.stream()
                .allMatch(link -> link.state()
                    .equals("active")) ? "active" : "waiting";
        }
    }

    /**
     * Merge clusters only by their one positively resolved controller; every other cluster stays its own row.
     */
    static List<Row> group(List<IWirelessLinkView> links, WirelessInterfaceView interfaces) {
        List<Row> rows = new ObjectArrayList<>();
        Map<MTEMultiBlockBase, List<IWirelessLinkView>> machines = new Reference2ObjectOpenHashMap<>();
        // Holds the validController result per controller for this call, so each controller is
        // checked once, however many clusters name it.
        Reference2BooleanOpenHashMap<MTEMultiBlockBase> validControllers = new Reference2BooleanOpenHashMap<>();
        for (IWirelessLinkView link : links) {
            Classification classification = classify(link, validControllers, interfaces);
            // Clusters with no single controller keep their own row, typed or untyped.
            if (classification.machine() == null) {
                rows.add(Row.cluster(link, classification.type()));
                continue;
            }
            // Keyed by identity, so every cluster that resolves to the same controller object
            // joins one group.
            machines.computeIfAbsent(classification.machine(), ignored -> new ObjectArrayList<>())
                .add(link);
        }
        // Group rows come after all single rows, in the map's iteration order rather than link
        // order.
        machines.forEach((machine, members) -> rows.add(new Row(machine, members)));
        return rows;
    }

    /**
     * The registry together with the network id under which names and titles are stored.
     */
    private record NameScope(WirelessFrequencyWorldSavedData registry, UUID network) {}

    /**
     * Null when the frequency or registry is missing, or when the upgraded frequency is still
     * legacy. Legacy networks therefore cannot hold names.
     */
    private static NameScope nameScope(WirelessFrequency frequency) {
        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        if (frequency == null || registry == null) {
            return null;
        }
        WirelessFrequency network = WirelessFrequencies.upgrade(frequency);
        return network.isLegacy() ? null : new NameScope(registry, network.id());
    }

    static boolean canName(WirelessFrequency frequency) {
        return nameScope(frequency) != null;
    }

    /**
     * Returns "" when naming is unavailable or the base has no world. A stored name is used only
     * if it was saved for the same meta tile ID, so a different machine placed at that spot does
     * not inherit the label.
     */
    static String groupName(WirelessFrequency frequency, MTEMultiBlockBase machine) {
        NameScope scope = nameScope(frequency);
        IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        WirelessChannelManager.Address position = position(base);
        if (scope == null || position == null) {
            return "";
        }
        WirelessFrequencyWorldSavedData.GroupName stored = scope.registry()
            .groupName(scope.network(), position);
        return stored != null && stored.meta() == base.getMetaTileID() ? stored.name() : "";
    }

    /**
     * Refuses when the base is dead or now holds a different meta tile entity, so a stale
     * controller reference cannot write a name. The cleaned name is saved with the meta ID that
     * groupName checks.
     */
    static boolean setGroupName(WirelessFrequency frequency, MTEMultiBlockBase machine, String name) {
        NameScope scope = nameScope(frequency);
        IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        WirelessChannelManager.Address position = position(base);
        if (scope == null || position == null || base.isDead() || base.getMetaTileEntity() != machine) {
            return false;
        }
        scope.registry()
            .setGroupName(
                scope.network(),
                position,
                base.getMetaTileID(),
                WirelessLinkPersistence.cleanName(name));
        return true;
    }

    /**
     * Returns "" early when the network has no titles at all. Looks up by title keys first and
     * falls back to member addresses. A title found either way is saved again under the current
     * title keys.
     */
    static String clusterTitle(WirelessFrequency frequency, IWirelessLinkView link) {
        NameScope scope = nameScope(frequency);
        if (scope == null || !scope.registry()
            .hasClusterTitles(scope.network())) {
            return "";
        }
        Set<WirelessChannelManager.Address> keys = WirelessClusterManager.titleKeys(frequency, link.cluster());
        String title = scope.registry()
            .clusterTitle(scope.network(), keys);
        if (title.isEmpty()) {
            title = scope.registry()
                .clusterTitle(scope.network(), WirelessClusterManager.memberAddresses(link.cluster()));
        }
        if (!title.isEmpty()) {
            scope.registry()
                .keepClusterTitle(scope.network(), keys, title);
        }
        return title;
    }

    /**
     * Writes the cleaned title under both the member addresses and the title keys, which are the
     * two keys clusterTitle looks up.
     */
    static boolean setClusterTitle(WirelessFrequency frequency, IWirelessLinkView link, String title) {
        NameScope scope = nameScope(frequency);
        if (scope == null) {
            return false;
        }
        scope.registry()
            .setClusterTitle(
                scope.network(),
                WirelessClusterManager.memberAddresses(link.cluster()),
                WirelessClusterManager.titleKeys(frequency, link.cluster()),
                WirelessLinkPersistence.cleanName(title));
        return true;
    }

    /**
     * Drop labels only for removals visible in loaded chunks. Unloaded chunks, invalidated tiles and construction
     * sites keep their names.
     */
    static void forgetRemovedGroupNames(WirelessFrequency frequency) {
        NameScope scope = nameScope(frequency);
        if (scope == null) {
            return;
        }
        // A predicate returning true forgets the entry; construction sites always keep theirs.
        scope.registry()
            .forgetGroupNames(
                scope.network(),
                (position, meta) -> !WirelessConstructionSites.contains(position) && controllerRemoved(position, meta));
        scope.registry()
            .forgetClusterTitles(
                scope.network(),
                position -> !WirelessConstructionSites.contains(position) && deviceRemoved(position));
    }

    /**
     * Move cluster titles from source to target, and multiblock group names as well when the target is a controller.
     */
    public static void followMove(WirelessChannelManager.Address source, WirelessChannelManager.Address target) {
        // Without a registry nothing is moved.
        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        if (registry == null) {
            return;
        }
        registry.moveClusterTitles(source, target);
        // Group names move only when the target tile is a GregTech tile holding a multiblock
        // controller. Its meta ID goes with them so groupName's ID check still matches.
        if (target.tile() instanceof IGregTechTileEntity base
            && base.getMetaTileEntity() instanceof MTEMultiBlockBase) {
            registry.moveGroupNames(source, target, base.getMetaTileID());
        }
    }

    /**
     * Returns false, which keeps the title, when the world is absent, func_72899_e rejects the
     * position, or the tile reports func_145837_r. Otherwise a part host counts as removed when
     * the recorded side has no part. Any other tile counts as removed unless it is a grid host,
     * and a null tile counts as removed.
     */
    private static boolean deviceRemoved(WirelessChannelManager.Address position) {
        World world = DimensionManager.getWorld(position.dimension());
        if (world == null || !world.func_72899_e(position.x(), position.y(), position.z())) {
            return false;
        }
        TileEntity tile = world.func_147438_o(position.x(), position.y(), position.z());
        if (tile != null && tile.func_145837_r()) {
            return false;
        }
        if (tile instanceof IPartHost host) {
            return host.getPart(position.side()) == null;
        }
        return !(tile instanceof IGridHost);
    }

    /**
     * Follows the same keep rules as deviceRemoved. Then a name is removed if the tile is not a
     * GregTech tile or its meta ID changed, e.g. another GregTech machine now stands there.
     */
    private static boolean controllerRemoved(WirelessChannelManager.Address position, int meta) {
        World world = DimensionManager.getWorld(position.dimension());
        if (world == null || !world.func_72899_e(position.x(), position.y(), position.z())) {
            return false;
        }
        TileEntity tile = world.func_147438_o(position.x(), position.y(), position.z());
        if (tile != null && tile.func_145837_r()) {
            return false;
        }
        return !(tile instanceof IGregTechTileEntity base) || base.getMetaTileID() != meta;
    }

    /**
     * Null for a null base or a base without a world. Side UNKNOWN keeps these keys equal to group
     * row targets.
     */
    private static WirelessChannelManager.Address position(IGregTechTileEntity base) {
        World world = base == null ? null : base.getWorld();
        if (world == null) {
            return null;
        }
        return new WirelessChannelManager.Address(
            world.field_73011_w.field_76574_g,
            base.getXCoord(),
            base.getYCoord(),
            base.getZCoord(),
            ForgeDirection.UNKNOWN);
    }

    /**
     * Count distinct energy hatches per GregTech voltage tier; a hatch listed more than once is counted once.
     */
    static int[] energyHatches(MTEMultiBlockBase machine) {
        // Tiers outside 0 to VN.length - 1 are ignored. Example: hatch A at tier 3 listed twice
        // plus hatch B at tier 3 gives counts[3] = 2.
        int[] counts = new int[GTValues.VN.length];
        Set<MTEHatch> seen = new ReferenceOpenHashSet<>();
        for (MTEHatch hatch : machine.getExoticAndNormalEnergyHatchList()) {
            if (seen.add(hatch) && hatch.mTier >= 0 && hatch.mTier < counts.length) {
                counts[hatch.mTier]++;
            }
        }
        return counts;
    }

    /**
     * A non-null machine means merge under that controller. A type alone means a typed single row.
     * Both null means an untyped single row.
     */
    record Classification(MTEMultiBlockBase machine, TypeKey type) {

        private static final Classification UNGROUPED = new Classification(null, null);
    }

    /**
     * Classify a cluster by its member nodes. It is merged into a machine only when every hatch node reports the same
     * nonempty controller set and every such controller is a formed structure on a loaded host. Hatches shared by
     * several controllers, or clusters made of one device type, become typed rows instead.
     */
    static Classification classify(
        IWirelessLinkView link, Reference2BooleanMap<MTEMultiBlockBase> validControllers,
        WirelessInterfaceView interfaces) {
        // Holds the controller set reported by every hatch so far; it stays null until the first
        // hatch.
        Set<MTEMultiBlockBase> owners = null;
        TypeKey type = null;
        TypeKey sharedType = null;
        // Stays true while every non-cable node has one identical, non-null DEVICE key.
        boolean pureDevices = true;
        // Stays true while every non-cable node is a hatch or an attached interface.
        boolean machineDevices = true;
        // Stays true while every non-cable node is itself a hatch.
        boolean pureSharedHatches = true;
        for (IGridNode node : link.members()) {
            Object host = node.getMachine();
            // Cable parts are skipped and affect no flag.
            if (host instanceof IPartCable) {
                continue;
            }
            // GregTech tiles are unwrapped to their meta tile entity; other hosts are checked as
            // they are.
            Object machine = host instanceof IGregTechTileEntity base ? base.getMetaTileEntity() : host;
            boolean attached = WirelessInterfaceView.attached(host);
            machineDevices &= machine instanceof MTEHatch || attached;
            if (pureDevices) {
                TypeKey next = TypeKey
                    .of(TypeKind.DEVICE, node.getGridBlock().getMachineRepresentation(), link.target().dimension());
                // The first node's key becomes the reference even when it is null, and a null key
                // has already cleared pureDevices.
                if (next == null || (type != null && !type.equals(next))) {
                    pureDevices = false;
                }
                if (type == null) {
                    type = next;
                }
            }
            // Once a node is neither a hatch, nor an attached interface, nor of the shared device
            // type, no outcome can group the cluster.
            if (!machineDevices && !pureDevices) {
                return Classification.UNGROUPED;
            }
            if (!(machine instanceof MTEHatch)) {
                pureSharedHatches = false;
            }
            List<MTEHatch> hatches;
            // A hatch node supplies itself, and an attached interface supplies the hatches the
            // interface view resolves. A null result means they could not be resolved. Plain
            // device nodes supply none.
            if (machine instanceof MTEHatch hatch) {
                hatches = List.of(hatch);
            } else if (attached) {
                hatches = interfaces.hatches(host);
                if (hatches == null) {
                    return Classification.UNGROUPED;
                }
            } else {
                continue;
            }
            for (MTEHatch target : hatches) {
                // A hatch that cannot report its controllers leaves the owner unknown, so the
                // cluster is not grouped.
                if (!(target instanceof IInterfaceNameHatch nameHatch)) {
                    return Classification.UNGROUPED;
                }
                Set<MTEMultiBlockBase> controllers = nameHatch.getInterfaceNameControllers();
                // Every hatch must report an equal controller set. Example: {A} followed by {A, B}
                // leaves the cluster ungrouped.
                if (owners != null && !owners.equals(controllers)) {
                    return Classification.UNGROUPED;
                }
                for (MTEMultiBlockBase controller : controllers) {
                    // Any unformed or unloaded controller leaves the cluster ungrouped.
                    if (!validControllers.computeIfAbsent(controller, WirelessMachineGroups::validController)) {
                        return Classification.UNGROUPED;
                    }
                }
                owners = controllers;
                // A hatch with several controllers is allowed only when every node so far is a
                // hatch and every such hatch has the same SHARED_HATCH key.
                if (controllers.size() > 1) {
                    if (!pureSharedHatches) {
                        return Classification.UNGROUPED;
                    }
                    TypeKey next = TypeKey
                        .of(TypeKind.SHARED_HATCH, target.getStackForm(1), link.target().dimension());
                    if (next == null || (sharedType != null && !sharedType.equals(next))) {
                        return Classification.UNGROUPED;
                    }
                    sharedType = next;
                }
            }
        }
        // No hatch reported a controller, or only empty sets were reported. A single device type
        // still gives a typed row.
        if (owners == null || owners.isEmpty()) {
            return pureDevices && type != null ? new Classification(null, type) : Classification.UNGROUPED;
        }
        // Hatches mixed with device nodes that are neither hatches nor interfaces cannot merge.
        if (!machineDevices) {
            return Classification.UNGROUPED;
        }
        // Exactly one controller is the only case that merges into a machine group.
        if (owners.size() == 1) {
            return new Classification(
                owners.iterator()
                    .next(),
                null);
        }
        // Several shared controllers give a SHARED_HATCH row only when every node was a hatch.
        TypeKey result = pureSharedHatches ? sharedType : null;
        return result == null ? Classification.UNGROUPED : new Classification(null, result);
    }

    /**
     * A controller counts only while its structure is formed and it passes loadedController.
     */
    private static boolean validController(MTEMultiBlockBase controller) {
        return controller.mMachine && loadedController(controller);
    }

    /**
     * A controller counts only while its chunk is loaded and its base is still the live tile entity at its position.
     */
    private static boolean loadedController(MTEMultiBlockBase controller) {
        IGregTechTileEntity base = controller.getBaseMetaTileEntity();
        return controller.isValid() && base != null
            && base.getWorld() != null
            && base.getWorld()
                .func_72899_e(base.getXCoord(), base.getYCoord(), base.getZCoord())
            && base.getWorld()
                .func_147438_o(base.getXCoord(), base.getYCoord(), base.getZCoord()) == base;
    }

    /**
     * Formats as D, the dimension, two spaces, then x, y, z separated by commas, e.g. "D0  10, 64,
     * -5".
     */
    static String coordinates(WirelessChannelManager.Address address) {
        return "D" + address.dimension() + "  " + address.x() + ", " + address.y() + ", " + address.z();
    }
}
