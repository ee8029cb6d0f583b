package com.evrerio.gtnl.client.wireless;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.me.InterfaceNameLocalization;
import com.evrerio.gtnl.common.wireless.WirelessCardActions;
import com.evrerio.gtnl.common.wireless.WirelessCardContainer;
import com.evrerio.gtnl.common.wireless.WirelessCardLayout;
import com.evrerio.gtnl.common.wireless.WirelessCardViewCodec;
import com.evrerio.gtnl.common.wireless.WirelessFrequency;
import com.evrerio.gtnl.compat.nech.NechSearchMatcher;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.Int2ObjectAVLTreeMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants.NBT;

@SideOnly(Side.CLIENT)
public class WirelessCardClientView {

    public static final int STATES = 6;
    private static final int MAX_ORDERS = 64;
    private static final int MAX_SAVED_NETWORKS = 32;
    /**
     * Saved views are per connection, so they are dropped along with the connection. Within a
     * connection they are keyed by frequency, with the most recently used last.
     */
    private static final Map<NetHandlerPlayClient, Object2ObjectLinkedOpenHashMap<WirelessFrequency, State>> SAVED = new WeakHashMap<>();
    private final WirelessCardContainer container;
    private final NechSearchMatcher matcher = new NechSearchMatcher();
    private final Object2ObjectLinkedOpenHashMap<SortView, List<RowOrder>> orders = new Object2ObjectLinkedOpenHashMap<>(16);
    private NBTTagCompound source = new NBTTagCompound();
    private List<Row> roots = List.of();
    private List<Row> listing = List.of();
    private List<Shown> shown = List.of();
    private NBTTagCompound listingData = new NBTTagCompound();
    private final Set<String> expanded = new ObjectOpenHashSet<>();
    private final Long2IntOpenHashMap displayModes = new Long2IntOpenHashMap();
    private final Long2ObjectOpenHashMap<PendingMode> pendingModes = new Long2ObjectOpenHashMap<>();
    private String query = "";
    private Integer dimension;
    private int state;
    private int scroll;
    private int visibleRows = 5;
    private List<int[]> dimensions = List.of();
    private byte[] incoming;
    private long incomingRevision = -1L;
    private int received;
    private long version;
    private final LongOpenHashSet targets = new LongOpenHashSet();

    public record State(String search, Integer dimension, int filter, Set<String> expanded, int scroll,
                        DeviceView devices) {
    }

    public record DeviceView(String key, Set<String> expanded, int scroll) {
    }

    public record DeviceGroup(NBTTagCompound header, List<Section> sections) {
    }

    public record Section(NBTTagCompound row, List<NBTTagCompound> devices, int clusters) {
    }

    private record Row(NBTTagCompound data, List<Row> children, String names, String positions) {
    }

    private record RowOrder(String key, boolean paused, boolean pinned) {
    }

    private record SortView(String parent, boolean collapse, String query, Integer dimension, int state) {
    }

    private record Shown(Row row, int depth, int lines, boolean last) {
    }

    private record PendingMode(long sequence, int mode) {
    }

    public WirelessCardClientView(WirelessCardContainer container) {
        this.container = container;
    }

    public State save(String search, DeviceView devices) {
        return new State(search, dimension, state, Set.copyOf(expanded), scroll, devices);
    }

    public long version() {
        return version;
    }

    public boolean hasTarget(long id) {
        return targets.contains(id);
    }

    public State recall() {
        var saved = SAVED.get(Minecraft.func_71410_x().func_147114_u());
        return saved != null && container.binding != null ? saved.getAndMoveToLast(container.binding.frequency()) : null;
    }

    /**
     * Nothing is saved before the first snapshot arrives, since there would be no state to
     * restore. The device view is not kept.
     */
    public void remember(String search) {
        var connection = Minecraft.func_71410_x().func_147114_u();
        if (connection == null || container.binding == null || !source.func_74764_b("session")) return;

        var saved = SAVED.computeIfAbsent(connection, ignored -> new Object2ObjectLinkedOpenHashMap<>());
        saved.putAndMoveToLast(container.binding.frequency(), save(search, null));
        // Beyond MAX_SAVED_NETWORKS frequencies, the least recently used one is evicted.
        if (saved.size() > MAX_SAVED_NETWORKS) saved.removeFirst();
    }

    public void restore(State saved) {
        query = saved.search().strip().toLowerCase(Locale.ROOT);
        dimension = saved.dimension();
        // An out-of-range filter falls back to 0. The scroll is clamped by the rebuild.
        state = saved.filter() >= 0 && saved.filter() < STATES ? saved.filter() : 0;
        expanded.clear();
        expanded.addAll(saved.expanded());
        scroll = saved.scroll();
        rebuild();
    }

    /**
     * Chunks must arrive in order and without gaps. A chunk from an older revision, or one out of
     * sequence, is dropped. A buffer is started only by offset 0, and a newer revision at offset 0
     * discards a partial older one.
     */
    public void acceptChunk(long revision, int total, int offset, byte[] chunk) {
        if (revision < incomingRevision) return;
        if (offset == 0) {
            incoming = new byte[total];
            incomingRevision = revision;
            received = 0;
        }
        if (incoming == null || revision != incomingRevision || incoming.length != total || offset != received) return;
        System.arraycopy(chunk, 0, incoming, offset, chunk.length);
        received += chunk.length;
        if (received != total) return;

        // The buffer is cleared before decoding, so a failed decode does not leave a complete
        // buffer behind. Any later chunk must start again at offset 0.
        byte[] complete = incoming;
        incoming = null;
        try {
            accept(CompressedStreamTools.func_74796_a(new ByteArrayInputStream(complete)));
        } catch (IOException failure) {
            ScienceNotLeisure.LOG.warn("Cannot decode wireless card view", failure);
        }
    }

    private void accept(NBTTagCompound data) {
        // Toggling type collapsing changes the row structure, so the old scroll is reset. This
        // does not happen on the first snapshot of a session.
        if (source.func_74764_b("session") && data.func_74767_n("collapseTypes") != source.func_74767_n("collapseTypes")) {
            scroll = 0;
        }
        WirelessCardViewCodec.localizeDimensions(data);
        source = data;
        displayModes.clear();
        long acknowledged = data.func_74763_f("displayAck");
        // Pending modes whose request the server has acknowledged are dropped. Newer ones keep
        // overriding the fresh snapshot.
        pendingModes.values().removeIf(pending -> pending.sequence() <= acknowledged);
        targets.clear();
        var next = new ObjectArrayList<Row>();
        var rows = data.func_150295_c("rows", NBT.TAG_COMPOUND);
        for (int i = 0; i < rows.func_74745_c(); i++) {
            var row = rows.func_150305_b(i);
            String prefix = row.func_74767_n("group") || !row.func_74779_i("typeKey").isEmpty() ? iconName(row) : "";
            next.add(readRow(row, prefix, row.func_74779_i("position")));
        }
        roots = List.copyOf(next);
        dimensions = countDimensions(roots);
        // The highlight is shown once on arrival and removed from the stored snapshot, so rebuilds
        // do not show it again.
        if (data.func_150297_b("highlight", NBT.TAG_LIST)) {
            WirelessWorldHighlight.show(Minecraft.func_71410_x(), data.func_150295_c("highlight", NBT.TAG_COMPOUND));
            data.func_82580_o("highlight");
        }
        rebuild();
    }

    private Row readRow(NBTTagCompound data, String parentNames, String position) {
        WirelessCardViewCodec.localizePosition(data, "position", source.func_74775_l("dimensions"));
        WirelessCardViewCodec.localizeInterfaceNames(data);
        readDisplayMode(data);
        for (var id : new String[] { "targetId", "machineId" }) {
            if (data.func_150297_b(id, NBT.TAG_LONG)) targets.add(data.func_74763_f(id));
        }
        // Names accumulate down the tree, so a child row also matches a search for any ancestor's
        // name.
        String prefix = parentNames + " " + data.func_74779_i("name");
        StringBuilder names = new StringBuilder(prefix);
        StringBuilder positions = new StringBuilder(position).append(' ').append(positionWithSide(data));
        var devices = data.func_150295_c("displayDevices", NBT.TAG_COMPOUND);
        for (int i = 0; i < devices.func_74745_c(); i++) {
            var device = devices.func_150305_b(i);
            readDisplayMode(device);
            if (device.func_150297_b("targetId", NBT.TAG_LONG)) targets.add(device.func_74763_f("targetId"));
            WirelessCardViewCodec.localizePosition(device, "position", source.func_74775_l("dimensions"));
            WirelessCardViewCodec.localizeInterfaceNames(device);
            names.append(' ').append(iconName(device));
            positions.append(' ').append(positionWithSide(device));
        }
        var entrances = data.func_150295_c("entranceList", NBT.TAG_COMPOUND);
        for (int i = 0; i < entrances.func_74745_c(); i++) {
            WirelessCardViewCodec.localizePosition(entrances.func_150305_b(i), "position", source.func_74775_l("dimensions"));
        }
        var children = new ObjectArrayList<Row>();
        var entries = data.func_150295_c("children", NBT.TAG_COMPOUND);
        for (int i = 0; i < entries.func_74745_c(); i++) {
            children.add(readRow(entries.func_150305_b(i), prefix, position));
        }
        var customNames = data.func_150295_c("customNames", NBT.TAG_STRING);
        for (int i = 0; i < customNames.func_74745_c(); i++) names.append(' ').append(customNames.func_150307_f(i));
        names.append(' ').append(iconName(data));
        var labels = data.func_150295_c("searchLabels", NBT.TAG_COMPOUND);
        for (int i = 0; i < labels.func_74745_c(); i++) {
            var label = labels.func_150305_b(i);
            names.append(' ')
                .append(label.func_74779_i("customName"))
                .append(' ')
                .append(label.func_74779_i("serverName"))
                .append(' ')
                .append(InterfaceNameLocalization.localizeName(
                    label.func_74779_i("rawName"),
                    label.func_74779_i("suffix"),
                    ItemStack.func_77949_a(label.func_74775_l("icon"))));
        }
        // children and searchLabels are dropped from the display copy. Children live in the Row,
        // and the labels are folded into names.
        NBTTagCompound display = copy(data);
        display.func_82580_o("children");
        display.func_82580_o("searchLabels");
        return new Row(display, List.copyOf(children), names.toString().toLowerCase(Locale.ROOT),
            positions.toString().toLowerCase(Locale.ROOT));
    }

    static String positionWithSide(NBTTagCompound row) {
        var side = row.func_74779_i("side");
        return row.func_74779_i("position") + (row.func_74767_n("group") || side.isEmpty() ? "" : " / " + side);
    }

    /**
     * A non-group single-device row is located by its first device.
     */
    static NBTTagCompound locationTarget(NBTTagCompound row) {
        return row.func_74767_n("group") || !row.func_74767_n("singleDevice")
            ? row
            : row.func_150295_c("displayDevices", NBT.TAG_COMPOUND).func_150305_b(0);
    }

    private void readDisplayMode(NBTTagCompound data) {
        if (data.func_150297_b("displayId", NBT.TAG_LONG)) {
            displayModes.put(data.func_74763_f("displayId"), data.func_74762_e("displayMode"));
        }
    }

    private static String iconName(NBTTagCompound data) {
        ItemStack icon = ItemStack.func_77949_a(data.func_74775_l("icon"));
        return data.func_74779_i("serverIconName") + " " + (icon == null ? "" : icon.func_82833_r());
    }

    /**
     * Overlong text or an invalid state is ignored silently. An unchanged filter keeps the current
     * scroll.
     */
    public void filter(String text, Integer dimension, int state) {
        if (text.length() > 64
            || state < 0
            || state >= STATES) {
            return;
        }

        var nextQuery = text.strip().toLowerCase(Locale.ROOT);
        if (query.equals(nextQuery) && Objects.equals(this.dimension, dimension) && this.state == state) {
            return;
        }

        query = nextQuery;
        this.dimension = dimension;
        this.state = state;
        scroll = 0;
        rebuild();
    }

    public Integer dimension() {
        return dimension;
    }

    public int state() {
        return state;
    }

    public List<int[]> dimensions() {
        return dimensions;
    }

    public String dimensionName(int id) {
        return source.func_74775_l("dimensions").func_74779_i(Integer.toString(id));
    }

    public void resize(int rows) {
        if (!WirelessCardLayout.validRows(rows) || rows == visibleRows) return;
        visibleRows = rows;
        updateViewport(null);
    }

    /**
     * Clamped against the displayed maxScroll. An unchanged offset does not rebuild the viewport.
     */
    public void scrollTo(int offset) {
        int next = Math.max(0, Math.min(offset, container.display.func_74762_e("maxScroll")));
        if (next == container.display.func_74762_e("scroll")) return;
        scroll = next;
        updateViewport(null);
    }

    public int displayMode(NBTTagCompound row) {
        if (!row.func_150297_b("displayId", NBT.TAG_LONG)) return 0;

        long id = row.func_74763_f("displayId");
        var pending = pendingModes.get(id);
        // A pending change shadows the server's value until a snapshot acknowledges its sequence.
        // Unknown ids read as 0.
        return pending != null ? pending.mode() : displayModes.get(id);
    }

    /**
     * Accepts modes 0 to 2 only. Devices without a displayId are skipped. With none left, the call
     * succeeds without sending a request.
     */
    public boolean setDisplayMode(List<NBTTagCompound> devices, int mode) {
        if (mode < 0 || mode >= 3) return false;

        var ids = new LongLinkedOpenHashSet();
        for (var device : devices) {
            if (!device.func_150297_b("displayId", NBT.TAG_LONG)) continue;

            long id = device.func_74763_f("displayId");
            ids.add(id);
        }
        // The 1024-id limit applies only to nonzero modes, so mode 0 can always be set on any
        // number of devices.
        if (mode > 0 && ids.size() > 1024) return false;
        if (ids.isEmpty()) return true;
        long sequence = container.sync.requestDisplay(ids.toLongArray(), mode);
        // A sequence of 0 records no pending mode.
        if (sequence == 0L) return true;
        for (long id : ids) pendingModes.put(id, new PendingMode(sequence, mode));
        updateViewport(null);
        return true;
    }

    public void cycleDisplayMode(NBTTagCompound device) {
        setDisplayMode(List.of(device), (displayMode(device) + 1) % 3);
    }

    public DeviceGroup deviceGroup(String key) {
        Row group = findRow(listing, key);
        if (group == null) return null;

        var sections = new ObjectArrayList<Section>();
        if (group.children.isEmpty()) {
            sections.add(section(group));
        } else {
            var children = new ObjectArrayList<>(group.children);
            order(children, key, source.func_74767_n("collapseTypes"));
            for (Row child : children) sections.add(section(child));
        }

        return new DeviceGroup(group.data, List.copyOf(sections));
    }

    private static Section section(Row row) {
        var devices = new ObjectArrayList<NBTTagCompound>();
        int clusters = collectDevices(row, devices);
        return new Section(row.data, List.copyOf(devices), clusters);
    }

    private static Row findRow(List<Row> rows, String key) {
        for (var row : rows) {
            if (key.equals(row.data.func_74779_i("key"))) return row;
            var child = findRow(row.children, key);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Only leaves contribute devices. The count is the number of leaves with at least one device.
     */
    private static int collectDevices(Row row, List<NBTTagCompound> devices) {
        if (!row.children.isEmpty()) {
            int clusters = 0;
            for (Row child : row.children) clusters += collectDevices(child, devices);
            return clusters;
        }
        var entries = row.data.func_150295_c("displayDevices", NBT.TAG_COMPOUND);
        for (int i = 0; i < entries.func_74745_c(); i++) devices.add(entries.func_150305_b(i));
        return entries.func_74745_c() > 0 ? 1 : 0;
    }

    /**
     * Consumes only action type 20. An out-of-range index is swallowed; a non-group row is passed
     * on.
     */
    public boolean navigate(int action) {
        if (WirelessCardActions.type(action) != 20) return false;

        var rows = container.display.func_150295_c("rows", 10);
        int index = WirelessCardActions.rowIndex(action);
        if (index < 0 || index >= rows.func_74745_c()) return true;

        var row = rows.func_150305_b(index);
        if (!row.func_74767_n("group")) return false;

        var key = row.func_74779_i("key");
        String revealGroup = null;
        // Collapsing a group needs no reveal. Expanding it scrolls its children into view.
        if (!expanded.remove(key)) {
            expanded.add(key);
            revealGroup = key;
        }
        rebuild(revealGroup);
        return true;
    }

    public void rebuild() {
        rebuild(null);
    }

    private void rebuild(String revealGroup) {
        if (!source.func_74764_b("session")) return;

        buildListing();
        updateViewport(revealGroup);
    }

    private void updateViewport(String revealGroup) {
        if (!source.func_74764_b("session")) return;

        container.display = buildViewport(scroll, revealGroup);
        // While initializing, the requested scroll is kept unclamped, so a restored offset
        // survives until the rows arrive.
        if (!source.func_74767_n("initializing")) scroll = container.display.func_74762_e("scroll");
    }

    private void buildListing() {
        version++;
        var data = copy(source);
        var shown = new ObjectArrayList<Shown>();
        var counts = new int[STATES];
        List<Row> rows = new ObjectArrayList<>();

        // Per-state counts ignore the current state filter, so rows hidden by it are still counted.
        for (var row : roots) {
            for (var leaf : row.children.isEmpty() ? List.of(row) : row.children) {
                if (!matchesPlace(leaf)) continue;
                for (int s = 0; s < STATES; s++) {
                    if (matchesState(leaf.data, s)) counts[s]++;
                }
            }
            var matched = filtered(row);
            if (matched != null) rows.add(matched);
        }
        data.func_74783_a("stateCounts", counts);

        // While initializing, the totals from the snapshot are kept as they are.
        if (!data.func_74767_n("initializing")) {
            var statistics = aggregate(new NBTTagCompound(), rows);
            for (var key : List.of("devices", "online", "missing", "stable")) data.func_74782_a(key, statistics.func_74781_a(key));
            data.func_74768_a("total", rows.stream().mapToInt(candidate -> candidate.data.func_74762_e("clusters")).sum());
        }
        boolean collapse = data.func_74767_n("collapseTypes");
        // Split before collapsing, so type categories are built within each dimension and never
        // mix dimensions.
        var elsewhere = elsewhere(rows);
        if (collapse) rows = collapse(rows);
        order(rows, "", collapse);
        // Dimension groups always follow the ordered rows of the current dimension, in ascending
        // id order.
        for (var entry : elsewhere.entrySet()) {
            rows.add(dimensionRow(
                entry.getKey(),
                collapse ? collapse(entry.getValue()) : entry.getValue()));
        }
        listing = List.copyOf(rows);
        flatten(rows, 0, 0, collapse, shown);
        data.func_74768_a("rowCount", shown.size());
        data.func_74768_a("filterState", state);
        data.func_74757_a(
            "filtered",
            !query.isEmpty() || dimension != null || state != 0);
        // Rows are added per viewport by buildViewport.
        data.func_82580_o("rows");
        listingData = data;
        this.shown = List.copyOf(shown);
    }

    private NBTTagCompound buildViewport(int requestedScroll, String revealGroup) {
        var data = copy(listingData);
        int maxScroll = Math.max(0, shown.size() - visibleRows);
        int offset = Math.max(0, Math.min(requestedScroll, maxScroll));
        if (revealGroup != null) {
            for (int start = 0; start < shown.size(); start++) {
                var group = shown.get(start);
                if (!revealGroup.equals(group.row.data.func_74779_i("key"))) continue;

                // end is one past the group's last visible descendant, found as the first
                // following row that is not deeper.
                int end = start + 1;
                while (end < shown.size() && shown.get(end).depth > group.depth) end++;
                // Scrolls just far enough to show the whole subtree, but never past the group row
                // itself. With start 10, end 18 and 5 rows, the offset becomes min(10, 13) = 10.
                offset = Math.min(start, Math.max(offset, end - visibleRows));
                break;
            }
        }
        data.func_74768_a("scroll", offset);
        data.func_74768_a("visibleRows", visibleRows);
        data.func_74768_a("maxScroll", maxScroll);
        var entries = new NBTTagList();
        for (var entry : shown.subList(offset, Math.min(shown.size(), offset + visibleRows))) {
            NBTTagCompound row = copy(entry.row.data);
            // Category and dimension rows carry a synthetic "D" position, localized here instead
            // of in readRow.
            if (row.func_74767_n("category")) {
                WirelessCardViewCodec.localizePosition(row, "position", data.func_74775_l("dimensions"));
            }
            row.func_74768_a("depth", entry.depth);
            row.func_74768_a("treeLines", entry.lines);
            row.func_74757_a("treeLast", entry.last);
            row.func_74757_a("expanded", row.func_74767_n("group") && expanded.contains(row.func_74779_i("key")));
            row.func_74768_a("displayMode", displayMode(row));
            entries.func_74742_a(row);
        }
        data.func_74782_a("rows", entries);
        return data;
    }

    /**
     * lines is a bitmask: bit (d - 1) is set when the ancestor at depth d is not the last of its
     * siblings, so its vertical tree line continues. A non-last row at depth 2 passes lines | 4 to
     * its children.
     */
    private void flatten(List<Row> rows, int depth, int lines, boolean collapse, List<Shown> shown) {
        for (int i = 0; i < rows.size(); i++) {
            var row = rows.get(i);
            boolean last = i == rows.size() - 1;
            shown.add(new Shown(row, depth, lines, last));
            var key = row.data.func_74779_i("key");
            if (!row.data.func_74767_n("group") || !expanded.contains(key)) continue;

            var children = new ObjectArrayList<>(row.children);
            order(children, key, collapse);
            flatten(
                children,
                depth + 1,
                depth != 0 && !last ? lines | (1 << (depth - 1)) : lines,
                collapse,
                shown);
        }
    }

    /**
     * Keeps the last sorted order per parent, collapse setting and filter, evicting the least
     * recently used beyond MAX_ORDERS. Pinned paused rows therefore stay put across rebuilds of
     * the same view.
     */
    private void order(List<Row> rows, String parent, boolean collapse) {
        var view = new SortView(parent, collapse, query, dimension, state);
        var previous = orders.getAndMoveToLast(view);
        orders.putAndMoveToLast(view, sort(rows, previous == null ? List.of() : previous));
        if (orders.size() > MAX_ORDERS) orders.removeFirst();
    }

    /**
     * A group survives only if some child matches, and its totals are recomputed from the matching
     * children alone. A leaf is tested itself.
     */
    private Row filtered(Row row) {
        if (!row.children.isEmpty()) {
            var children = row.children.stream().filter(this::matches).toList();
            return children.isEmpty() ? null :
                new Row(aggregate(row.data, children), children, row.names, row.positions);
        }
        return matches(row) ? row : null;
    }

    private boolean matches(Row row) {
        return matchesState(row.data, state) && matchesPlace(row);
    }

    /**
     * The dimension filter compares against the unboxed id. The matcher is applied to names only,
     * not positions.
     */
    private boolean matchesPlace(Row row) {
        if (dimension != null && dimension != row.data.func_74762_e("dimension")) return false;
        return query.isEmpty()
            || (row.names + " " + row.positions).contains(query)
            || matcher.contains(row.names, query);
    }

    /**
     * State 0 matches everything. Paused rows can match only state 1, or state 2 when conflicted.
     */
    private static boolean matchesState(NBTTagCompound data, int state) {
        boolean paused = data.func_74767_n("paused");
        return switch (state) {
            case 1 -> paused;
            case 2 -> data.func_74767_n("conflicted");
            case 3 -> !paused
                && data.func_74779_i("state").equals("active");
            case 4 -> !paused
                && data.func_74779_i("state").equals("waiting");
            case 5 -> !paused && data.func_74762_e("missing") > 0;
            default -> true;
        };
    }

    /**
     * Counts leaves per dimension before any filter, as {id, count} pairs in ascending id order.
     */
    private static List<int[]> countDimensions(List<Row> rows) {
        var map = new Int2ObjectAVLTreeMap<int[]>();
        for (var row : rows) {
            for (var leaf : row.children.isEmpty() ? List.of(row) : row.children) {
                int id = leaf.data.func_74762_e("dimension");
                map.computeIfAbsent(id, key -> new int[] { key, 0 })[1]++;
            }
        }
        return List.copyOf(map.values());
    }

    /**
     * Rows with an empty typeKey pass through unchanged. Other rows are grouped by typeKey in
     * first-seen order, and a type with a single row is not wrapped.
     */
    private static List<Row> collapse(List<Row> rows) {
        var result = new ObjectArrayList<Row>();
        var types = new Object2ObjectLinkedOpenHashMap<String, List<Row>>();
        for (var row : rows) {
            var key = row.data.func_74779_i("typeKey");
            if (key.isEmpty()) {
                result.add(row);
            } else {
                types.computeIfAbsent(key, ignored -> new ObjectArrayList<>()).add(row);
            }
        }

        types.forEach((key, children) -> {
            children.sort(Comparator.comparing(candidate -> candidate.data.func_74779_i("sortKey")));
            if (children.size() == 1) {
                result.add(children.get(0));
                return;
            }

            // The category takes the first child's fields, including its dimension. Fields naming
            // a single machine are removed.
            var category = aggregate(children.get(0).data, children);
            category.func_74757_a("group", true);
            category.func_74757_a("category", true);
            category.func_74778_a("key", "type:" + key);
            category.func_74778_a("sortKey", key);
            category.func_74778_a("name", "");
            category.func_74782_a("icon", category.func_74775_l("typeIcon"));
            category.func_82580_o("targetName");
            category.func_74778_a("position", "D" + category.func_74762_e("dimension"));
            category.func_74768_a("items", children.size());
            category.func_82580_o("targetId");
            category.func_82580_o("machineId");
            category.func_82580_o("energyHatches");
            result.add(new Row(category, List.copyOf(children), "", ""));
        });
        return result;
    }

    /**
     * Only applies with no dimension filter and at least two dimensions present. Rows outside the
     * player's current dimension are removed from rows and grouped by dimension id in ascending
     * order.
     */
    private Map<Integer, List<Row>> elsewhere(List<Row> rows) {
        var map = new Int2ObjectAVLTreeMap<List<Row>>();
        if (dimension != null
                || rows.stream()
                        .mapToInt(candidate -> candidate.data.func_74762_e("dimension"))
                        .distinct()
                        .count()
                    < 2)
            return map;

        int here = container.player.field_71093_bK;
        for (var iterator = rows.iterator(); iterator.hasNext(); ) {
            var row = iterator.next();
            int id = row.data.func_74762_e("dimension");
            if (id == here) continue;

            map.computeIfAbsent(id, ignored -> new ObjectArrayList<>()).add(row);
            iterator.remove();
        }
        return map;
    }

    private Row dimensionRow(int id, List<Row> children) {
        var data = aggregate(new NBTTagCompound(), children);
        String name = dimensionName(id);
        data.func_74768_a("dimension", id);
        data.func_74757_a("group", true);
        data.func_74757_a("category", true);
        data.func_74757_a("dimensionGroup", true);
        data.func_74778_a(
            "dimensionKey",
            source.func_74775_l("dimensionKeys").func_74779_i(Integer.toString(id)));
        data.func_74778_a("key", "dimension:" + id);
        data.func_74778_a("sortKey", "");
        // Falls back to "D" plus the id when the snapshot has no name for it.
        data.func_74778_a("name", name.isEmpty() ? "D" + id : name);
        data.func_74778_a("position", "D" + id);
        data.func_74768_a("items", children.size());
        return new Row(data, List.copyOf(children), "", "");
    }

    /**
     * Sums the children's counts onto a copy of template. paused, stable and active hold only if
     * every child has them. An empty list therefore yields state "paused".
     */
    private static NBTTagCompound aggregate(NBTTagCompound template, List<Row> rows) {
        var data = copy(template);
        data.func_82580_o("entranceList");
        int devices = 0;
        int online = 0;
        int missing = 0;
        int entrances = 0;
        int clusters = 0;
        int groupItems = 0;
        boolean stable = true;
        boolean paused = true;
        boolean conflict = false;
        boolean limited = false;
        boolean active = true;
        for (var row : rows) {
            var child = row.data;
            if (child.func_74767_n("group") || !child.func_74767_n("singleDevice")) groupItems++;
            devices += child.func_74762_e("devices");
            online += child.func_74762_e("online");
            missing += child.func_74762_e("missing");
            entrances += child.func_74762_e("entrances");
            clusters += child.func_74762_e("clusters");
            stable &= child.func_74767_n("stable");
            paused &= child.func_74767_n("paused");
            conflict |= child.func_74767_n("conflicted");
            limited |= child.func_74779_i("state").equals("limited");
            active &= child.func_74779_i("state").equals("active");
        }
        data.func_74768_a("devices", devices);
        data.func_74768_a("online", online);
        data.func_74768_a("missing", missing);
        data.func_74768_a("entrances", entrances);
        data.func_74768_a("clusters", clusters);
        data.func_74768_a("groupItems", groupItems);
        data.func_74757_a("stable", stable);
        data.func_74757_a("paused", paused);
        data.func_74757_a("conflicted", conflict);
        // Precedence is conflict, then limited, then paused, then active, then waiting.
        data.func_74778_a(
            "state",
            conflict ? "conflict" : limited ? "limited" : paused ? "paused" : active ? "active" : "waiting");
        return data;
    }

    /**
     * Sorts in place: running rows first, then groups before single rows, then stable rows with
     * missing devices, then most online, then sortKey. It returns the order to remember for the
     * next sort of the same view.
     */
    private static List<RowOrder> sort(List<Row> rows, List<RowOrder> previous) {
        rows.sort(Comparator.comparing((Row candidate) -> candidate.data.func_74767_n("paused"))
            .thenComparing(candidate -> !candidate.data.func_74767_n("group"))
            .thenComparingInt(candidate -> candidate.data.func_74767_n("stable")
                && candidate.data.func_74762_e("missing") > 0 ? 0 : 1)
            .thenComparing(Comparator.comparingInt(
                (Row candidate) -> candidate.data.func_74762_e("online")).reversed())
            .thenComparing(candidate -> candidate.data.func_74779_i("sortKey")));
        // Rows whose pause started after the last sort keep their previous slot instead of
        // dropping below the running rows. They stay pinned on later sorts until they unpause.
        // Rows already paused and unpinned sort normally.
        boolean[] pinned = new boolean[rows.size()];
        if (!previous.isEmpty()) {
            var remaining = new Object2ObjectLinkedOpenHashMap<String, Row>();
            for (var row : rows) remaining.put(row.data.func_74779_i("key"), row);
            var ordered = new Row[rows.size()];
            int lastSlot = ordered.length - 1;
            // Walks from the end so that a shorter list gives distinct slots. With old indexes 5
            // and 4 and only 4 rows, the rows land in slots 3 and 2.
            for (int i = previous.size() - 1; i >= 0; i--) {
                var old = previous.get(i);
                var row = remaining.get(old.key);
                // Only rows paused now are pinned. A row that was paused but unpinned last time
                // was already placed by the paused ordering.
                if (row == null || !row.data.func_74767_n("paused") || old.paused && !old.pinned) continue;

                int slot = Math.min(i, lastSlot);
                ordered[slot] = row;
                pinned[slot] = true;
                lastSlot = slot - 1;
                remaining.remove(old.key);
            }
            // The empty slots are filled with the unpinned rows in sorted order. Each pinned row
            // was removed from remaining, so the counts match exactly.
            var changed = remaining.values().iterator();
            for (int i = 0; i < ordered.length; i++) {
                rows.set(i, ordered[i] == null ? changed.next() : ordered[i]);
            }
        }
        var order = new ObjectArrayList<RowOrder>();
        for (int i = 0; i < rows.size(); i++) {
            var row = rows.get(i).data;
            order.add(new RowOrder(row.func_74779_i("key"), row.func_74767_n("paused"), pinned[i]));
        }
        return order;
    }

    /**
     * Shallow copy: nested lists and compounds stay shared with the source. Only top-level keys
     * may be replaced on the result.
     */
    private static NBTTagCompound copy(NBTTagCompound source) {
        var copy = new NBTTagCompound();
        for (var key : source.func_150296_c()) copy.func_74782_a((String) key, source.func_74781_a((String) key));
        return copy;
    }
}
