/*
 * Keeps a client-side, searchable tree of wireless card rows and turns it into the page of rows
 * that container.display holds for the screen. Compressed NBT arrives through acceptChunk, is
 * decoded by accept and parsed by readRow into immutable Row trees with lower-cased search text.
 * rebuild then filters, collapses, groups by dimension, orders and flattens that tree into Shown
 * entries, and updateViewport cuts the visible window from them. Expansion, query, dimension,
 * state filter and scroll live in this object and can be saved in SAVED per connection and
 * frequency for a later restore. Nothing is rebuilt until a source carrying a session entry has
 * been accepted.
 */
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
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

import xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_Set;
import xyz.wagyourtail.jvmdg.j11.NestHost;
import xyz.wagyourtail.jvmdg.j11.NestMembers;
import xyz.wagyourtail.jvmdg.j11.stub.java_base.J_L_String;
import xyz.wagyourtail.jvmdg.j16.RecordComponents;
import xyz.wagyourtail.jvmdg.j9.stub.java_base.J_U_List;

@SideOnly(Side.CLIENT)
@NestMembers({WirelessCardClientView.Shown.class, WirelessCardClientView.SortView.class,
    WirelessCardClientView.RowOrder.class, WirelessCardClientView.Row.class,
    WirelessCardClientView.PendingMode.class, WirelessCardClientView.Section.class,
    WirelessCardClientView.DeviceGroup.class, WirelessCardClientView.DeviceView.class,
    WirelessCardClientView.State.class})
public class WirelessCardClientView {

    // Number of state filters. matchesState gives meaning to filters 1 through 5, and filter 0
    // lets every row pass; stateCounts holds one count per filter.
    public static final int STATES = 6;
    // Upper bounds on the LRU caches: orders keeps at most 64 sort views, and each connection
    // keeps at most 32 saved frequencies.
    private static final int MAX_ORDERS = 64;
    private static final int MAX_SAVED_NETWORKS = 32;
    // Saved view states per connection, each map in access order with the most recent frequency
    // last. WeakHashMap keys let an entry go once its connection is no longer strongly referenced.
    private static final Map<NetHandlerPlayClient, Object2ObjectLinkedOpenHashMap<WirelessFrequency, State>> SAVED = new WeakHashMap<>();

    private final WirelessCardContainer container;
    private final NechSearchMatcher matcher = new NechSearchMatcher();
    // Last ordering per SortView, which sort reuses so that paused rows keep their slots. The map
    // is linked so that order() can evict the least recently used view.
    private final Object2ObjectLinkedOpenHashMap<SortView, List<RowOrder>> orders = new Object2ObjectLinkedOpenHashMap<>(
        16);
    // Last decoded server data; its session entry gates every rebuild and every viewport update.
    private NBTTagCompound source = new NBTTagCompound();
    // roots is the parsed tree. listing is the filtered, collapsed and dimension-grouped tree that
    // deviceGroup searches, and shown is its flattened rows in display order.
    private List<Row> roots = J_U_List.of();
    private List<Row> listing = J_U_List.of();
    private List<Shown> shown = J_U_List.of();
    // A copy of source with counts and statistics filled in and rows removed; buildViewport copies
    // it and adds the visible rows.
    private NBTTagCompound listingData = new NBTTagCompound();
    // Keys of the group rows the user has opened; flatten descends only into these.
    private final Set<String> expanded = new ObjectOpenHashSet<>();
    // Display mode per displayId as last reported by the server. pendingModes overrides it for ids
    // whose request the server has not yet acknowledged.
    private final Long2IntOpenHashMap displayModes = new Long2IntOpenHashMap();
    private final Long2ObjectOpenHashMap<PendingMode> pendingModes = new Long2ObjectOpenHashMap<>();
    private String query = "";
    private Integer dimension;
    private int state;
    private int scroll;
    private int visibleRows = 5;
    private List<int[]> dimensions = J_U_List.of();
    // Reassembly state for acceptChunk: the partial buffer, its revision, the announced total
    // length and the bytes received so far. incoming is null between transfers.
    private byte[] incoming;
    private long incomingRevision = -1L;
    private int incomingTotal;
    private int received;
    // Incremented on each listing build so that callers can tell the rows changed.
    private long version;
    // Ids read from the targetId and machineId of rows and devices in the latest source, answered
    // by hasTarget.
    private final LongOpenHashSet targets = new LongOpenHashSet();

    public WirelessCardClientView(WirelessCardContainer container) {
        this.container = container;
    }

    // Captures the current filters, a copy of the expanded keys and the scroll. The caller
    // supplies the raw search text, because query holds only its stripped, lower-cased form.
    public State save(String search, DeviceView devices) {
        return new State(search, dimension, state, J_U_Set.copyOf(expanded), scroll, devices);
    }

    public long version() {
        return version;
    }

    public boolean hasTarget(long id) {
        return targets.contains(id);
    }

    // Returns the state saved for the bound frequency on the current connection and marks it most
    // recently used. Returns null when nothing is saved or no binding exists.
    public State recall() {
        Object2ObjectLinkedOpenHashMap<WirelessFrequency, State> saved = SAVED
            .get(Minecraft.func_71410_x().func_147114_u());
        return saved == null || container.binding == null ? null
            : saved.getAndMoveToLast(container.binding.frequency());
    }

    // Stores the current view under the bound frequency, without a device view. It is skipped
    // until session data has arrived, so state from before any data is not stored. Past 32
    // frequencies the least recently used one is dropped.
    public void remember(String search) {
        NetHandlerPlayClient connection = Minecraft.func_71410_x().func_147114_u();
        if (connection == null || container.binding == null || !source.func_74764_b("session")) return;
        Object2ObjectLinkedOpenHashMap<WirelessFrequency, State> saved = SAVED
            .computeIfAbsent(connection, ignored -> new Object2ObjectLinkedOpenHashMap<>());
        saved.putAndMoveToLast(container.binding.frequency(), save(search, null));
        if (saved.size() > MAX_SAVED_NETWORKS) saved.removeFirst();
    }

    // Applies a saved state, and an out-of-range filter falls back to 0. Scroll is taken as saved
    // and clamped later by buildViewport. rebuild does nothing until session data exists, so a
    // state restored early waits for accept.
    public void restore(State saved) {
        query = J_L_String.strip(saved.search())
            .toLowerCase(Locale.ROOT);
        dimension = saved.dimension();
        state = saved.filter() >= 0 && saved.filter() < STATES ? saved.filter() : 0;
        expanded.clear();
        expanded.addAll(saved.expanded());
        scroll = saved.scroll();
        rebuild();
    }

    // Reassembles the compressed view from chunks that arrive in order; a new revision restarts at offset 0.
    public void acceptChunk(long revision, int total, int offset, byte[] chunk) {
        // A chunk of the revision being assembled may still restart it at offset 0.
        if (revision < incomingRevision) return;
        // Offset 0 opens a new transfer even for the current revision and discards the bytes so
        // far. A negative total is refused.
        if (offset == 0) {
            if (total < 0) return;
            incoming = new byte[0];
            incomingTotal = total;
            incomingRevision = revision;
            received = 0;
        }
        // Rejects chunks of another revision or total, offsets that are out of order, chunks that
        // would run past the total, and any chunk after completion, when incoming is null.
        if (incoming == null || revision != incomingRevision
            || incomingTotal != total
            || offset != received
            || chunk.length > total - received) {
            return;
        }

        int needed = received + chunk.length;
        // Growth doubles the buffer but never past total. Example with total 100 and 30-byte
        // chunks: the lengths go 30, 60, then min(100, max(90, 120)) = 100, and the last 10 bytes
        // fit without growing.
        if (needed > incoming.length) {
            int grown = (int) Math.min(total, Math.max(needed, 2L * incoming.length));
            incoming = Arrays.copyOf(incoming, grown);
        }
        System.arraycopy(chunk, 0, incoming, offset, chunk.length);
        received += chunk.length;
        if (received != total) return;

        // incoming is cleared before decoding, so later chunks of this revision are refused until
        // a new offset 0 arrives. A decode failure is only logged and keeps the old source.
        byte[] complete = incoming;
        incoming = null;
        try {
            accept(CompressedStreamTools.func_74796_a(new ByteArrayInputStream(complete)));
        } catch (IOException failure) {
            ScienceNotLeisure.LOG.warn("Cannot decode wireless card view", failure);
        }
    }

    // Replaces the source with newly decoded data and rebuilds the rows. Switching collapseTypes
    // resets scroll, because the row list changes shape.
    private void accept(NBTTagCompound data) {
        if (source.func_74764_b("session")
            && data.func_74767_n("collapseTypes") != source.func_74767_n("collapseTypes")) {
            scroll = 0;
        }
        WirelessCardViewCodec.localizeDimensions(data);
        source = data;
        // readDisplayMode rebuilds the display modes from the new rows. Pending requests that the
        // server has acknowledged through displayAck are dropped, and the rest keep overriding.
        displayModes.clear();
        long acknowledged = data.func_74763_f("displayAck");
        pendingModes.values()
            .removeIf(pending -> pending.sequence() <= acknowledged);
        targets.clear();
        List<Row> next = new ObjectArrayList<>();
        NBTTagList rows = data.func_150295_c("rows", 10);
        for (int i = 0; i < rows.func_74745_c(); i++) {
            NBTTagCompound row = rows.func_150305_b(i);
            // Group and typed root rows start their search text with their icon name, and readRow
            // prefixes that text to the names of every descendant.
            String prefix = row.func_74767_n("group") || !row.func_74779_i("typeKey")
                .isEmpty() ? iconName(row) : "";
            // The position is read here before readRow localizes it, and this same value is passed
            // to every descendant's search text.
            next.add(readRow(row, prefix, row.func_74779_i("position")));
        }

        roots = xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(next);
        dimensions = countDimensions(roots);
        // The highlight list is handed to WirelessWorldHighlight once and then removed, so later
        // copies of source do not carry it.
        if (data.func_150297_b("highlight", 9)) {
            WirelessWorldHighlight
                .show(Minecraft.func_71410_x(), data.func_150295_c("highlight", 10));
            data.func_82580_o("highlight");
        }
        rebuild();
    }

    // Parses one row and its children recursively, localizing positions and interface names in
    // place and registering display modes and targets. names collects the parent prefix, the row's
    // own name, device icon names, custom names, the row icon name and search label names.
    // positions collects the given position, the row's position with side and each device's
    // position with side. Children inherit this prefix and the same position argument.
    private Row readRow(NBTTagCompound data, String parentNames, String position) {
        WirelessCardViewCodec.localizePosition(data, "position", source.func_74775_l("dimensions"));
        WirelessCardViewCodec.localizeInterfaceNames(data);
        readDisplayMode(data);
        for (String id : new String[] { "targetId", "machineId" })
            if (data.func_150297_b(id, 4)) {
                targets.add(data.func_74763_f(id));
            }
        String prefix = joinWithSpace(parentNames, data.func_74779_i("name"));
        StringBuilder names = new StringBuilder(prefix);
        StringBuilder positions = new StringBuilder(position).append(' ')
            .append(positionWithSide(data));
        NBTTagList devices = data.func_150295_c("displayDevices", 10);
        for (int i = 0; i < devices.func_74745_c(); i++) {
            NBTTagCompound device = devices.func_150305_b(i);
            readDisplayMode(device);

            if (device.func_150297_b("targetId", 4)) {
                targets.add(device.func_74763_f("targetId"));
            }
            WirelessCardViewCodec.localizePosition(device, "position", source.func_74775_l("dimensions"));
            WirelessCardViewCodec.localizeInterfaceNames(device);
            names.append(' ')
                .append(iconName(device));
            positions.append(' ')
                .append(positionWithSide(device));
        }
        NBTTagList entrances = data.func_150295_c("entranceList", 10);
        for (int i = 0; i < entrances.func_74745_c(); i++) {
            WirelessCardViewCodec.localizePosition(entrances.func_150305_b(i), "position", source.func_74775_l("dimensions"));
        }

        List<Row> children = new ObjectArrayList<>();
        NBTTagList entries = data.func_150295_c("children", 10);
        for (int i = 0; i < entries.func_74745_c(); i++) {
            children.add(readRow(entries.func_150305_b(i), prefix, position));
        }
        NBTTagList customNames = data.func_150295_c("customNames", 8);
        for (int i = 0; i < customNames.func_74745_c(); i++) {
            names.append(' ')
                .append(customNames.func_150307_f(i));
        }
        names.append(' ')
            .append(iconName(data));
        NBTTagList labels = data.func_150295_c("searchLabels", 10);
        for (int i = 0; i < labels.func_74745_c(); i++) {
            NBTTagCompound label = labels.func_150305_b(i);
            names.append(' ')
                .append(label.func_74779_i("customName"))
                .append(' ')
                .append(label.func_74779_i("serverName"))
                .append(' ')
                .append(
                    InterfaceNameLocalization.localizeName(
                        label.func_74779_i("rawName"),
                        label.func_74779_i("suffix"),
                        ItemStack.func_77949_a(label.func_74775_l("icon"))));
        }
        // The stored display data drops children and searchLabels: children live in the Row, and
        // labels only feed the search text.
        NBTTagCompound display = copy(data);
        display.func_82580_o("children");
        display.func_82580_o("searchLabels");

        return new Row(
            display,
            xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(children),
            names.toString()
                .toLowerCase(Locale.ROOT),
            positions.toString()
                .toLowerCase(Locale.ROOT));
    }

    // Appends " / " and the side to the position unless the row is a group or has no side; for
    // example, position "x" and side "up" give "x / up".
    static String positionWithSide(NBTTagCompound row) {
        String side = row.func_74779_i("side");
        return concatPair(
            row.func_74779_i("position"),
            row.func_74767_n("group") || side.isEmpty() ? "" : sidePrefix(side));
    }

    // A row that is not a group and is marked singleDevice resolves to its first display device;
    // any other row resolves to itself.
    static NBTTagCompound locationTarget(NBTTagCompound row) {
        return row.func_74767_n("group") || !row.func_74767_n("singleDevice") ? row
            : row.func_150295_c("displayDevices", 10)
                .func_150305_b(0);
    }

    // Records the server's display mode for entries that carry a displayId.
    private void readDisplayMode(NBTTagCompound data) {
        if (data.func_150297_b("displayId", 4)) displayModes
            .put(data.func_74763_f("displayId"), data.func_74762_e("displayMode"));
    }

    // Search text for an icon: the server icon name, a space, then the stack's display name.
    // Nothing follows the space when the icon data forms no stack.
    private static String iconName(NBTTagCompound data) {
        ItemStack icon = ItemStack.func_77949_a(data.func_74775_l("icon"));
        return joinWithSpace(data.func_74779_i("serverIconName"), icon == null ? "" : icon.func_82833_r());
    }

    // Updates query, dimension and state filter. Text over 64 characters or an out-of-range state
    // is ignored, and an unchanged filter returns without a rebuild. Any real change scrolls back
    // to the top.
    public void filter(String text, Integer dimension, int state) {
        if (text.length() > 64 || state < 0 || state >= STATES) return;
        String nextQuery = J_L_String.strip(text)
            .toLowerCase(Locale.ROOT);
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

    // Looks up the localized dimension name in the source's dimensions table, keyed by the decimal
    // id.
    public String dimensionName(int id) {
        return source.func_74775_l("dimensions")
            .func_74779_i(Integer.toString(id));
    }

    // Only the viewport depends on the row count, so no listing rebuild is needed.
    public void resize(int rows) {
        if (!WirelessCardLayout.validRows(rows) || rows == visibleRows) return;
        visibleRows = rows;
        updateViewport(null);
    }

    // Clamps against the maxScroll of the page currently displayed, and skips the work when the
    // page already starts there.
    public void scrollTo(int offset) {
        int next = Math.max(0, Math.min(offset, container.display.func_74762_e("maxScroll")));
        if (next == container.display.func_74762_e("scroll")) return;
        scroll = next;
        updateViewport(null);
    }

    // Rows without a displayId report mode 0. An unacknowledged request wins over the server
    // value, and an unknown id reads as the map's default of 0.
    public int displayMode(NBTTagCompound row) {
        if (!row.func_150297_b("displayId", 4)) return 0;
        long id = row.func_74763_f("displayId");
        PendingMode pending = pendingModes.get(id);
        return pending == null ? displayModes.get(id) : pending.mode();
    }

    // Requests a display mode from 0 to 2 for the distinct displayIds among devices, keeping
    // first-seen order. Non-zero modes are refused above 1024 ids, while mode 0 has no limit. A
    // sequence of 0 from requestDisplay records nothing; otherwise each id gets a pending entry
    // and the page is redrawn, so the new mode shows before the server confirms it. False means
    // refused; true means handled or nothing to do.
    public boolean setDisplayMode(List<NBTTagCompound> devices, int mode) {
        if (mode < 0 || mode >= 3) return false;
        LongLinkedOpenHashSet ids = new LongLinkedOpenHashSet();
        for (NBTTagCompound device : devices) {
            if (!device.func_150297_b("displayId", 4)) continue;
            long id = device.func_74763_f("displayId");
            ids.add(id);
        }
        if (mode > 0 && ids.size() > 1024) return false;
        if (ids.isEmpty()) return true;

        long sequence = container.sync.requestDisplay(ids.toLongArray(), mode);
        if (sequence == 0L) return true;
        for (long id : ids) pendingModes.put(id, new PendingMode(sequence, mode));
        updateViewport(null);
        return true;
    }

    // Steps the device through modes 0, 1 and 2 and back to 0.
    public void cycleDisplayMode(NBTTagCompound device) {
        setDisplayMode(J_U_List.of(device), (displayMode(device) + 1) % 3);
    }

    // Builds the detail view for the row with this key in the current listing, so filtered and
    // synthetic group rows are found too. A leaf yields one section of itself. A group yields one
    // section per child, ordered with the same cached order that flatten uses for that parent. An
    // unknown key returns null.
    public DeviceGroup deviceGroup(String key) {
        Row group = findRow(listing, key);
        if (group == null) return null;
        List<Section> sections = new ObjectArrayList<>();
        if (group.children()
            .isEmpty()) sections.add(section(group));
        else {
            List<Row> children = new ObjectArrayList<>(group.children());
            order(children, key, source.func_74767_n("collapseTypes"));
            for (Row child : children) sections.add(section(child));
        }
        return new DeviceGroup(group.data(), xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(sections));
    }

    // clusters counts the leaves below the row that have at least one display device.
    private static Section section(Row row) {
        List<NBTTagCompound> devices = new ObjectArrayList<>();
        int clusters = collectDevices(row, devices);
        return new Section(row.data(), xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(devices), clusters);
    }

    // Depth-first search that checks each row before its children.
    private static Row findRow(List<Row> rows, String key) {
        for (Row row : rows) {
            if (key.equals(row.data()
                .func_74779_i("key"))) return row;
            Row child = findRow(row.children(), key);
            if (child != null) return child;
        }
        return null;
    }

    // A leaf row contributes its displayDevices and counts 1 when it has any. A group row sums
    // over its children.
    private static int collectDevices(Row row, List<NBTTagCompound> devices) {
        if (!row.children()
            .isEmpty()) {
            int clusters = 0;
            for (Row child : row.children())
                clusters += collectDevices(child, devices);
            return clusters;
        }
        NBTTagList entries = row.data()
            .func_150295_c("displayDevices", 10);
        for (int i = 0; i < entries.func_74745_c(); i++) {
            devices.add(entries.func_150305_b(i));
        }
        return entries.func_74745_c() > 0 ? 1 : 0;
    }

    // Handles action type 20 by toggling the expansion of the clicked group row; the index points
    // into the rows on the current page. An index outside the page is consumed without effect.
    // Non-group rows and other actions return false. Opening a group scrolls to reveal it, and
    // closing one does not.
    public boolean navigate(int action) {
        if (WirelessCardActions.type(action) != 20) return false;

        NBTTagList rows = container.display.func_150295_c("rows", 10);
        int index = WirelessCardActions.rowIndex(action);
        if (index < 0 || index >= rows.func_74745_c()) return true;

        NBTTagCompound row = rows.func_150305_b(index);
        if (!row.func_74767_n("group")) return false;

        String key = row.func_74779_i("key");
        String revealGroup = null;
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
        // Before any session data there is nothing to show, so container.display is left
        // untouched.
        if (!source.func_74764_b("session")) return;
        buildListing();
        updateViewport(revealGroup);
    }

    private void updateViewport(String revealGroup) {
        if (!source.func_74764_b("session")) return;
        container.display = buildViewport(scroll, revealGroup);
        // While the source is marked initializing, scroll keeps the requested value instead of the
        // clamped one.
        if (!source.func_74767_n("initializing")) scroll = container.display.func_74762_e("scroll");
    }

    // Rebuilds listing, shown and listingData from roots under the current filters.
    private void buildListing() {
        version++;
        NBTTagCompound data = copy(source);
        List<Shown> shown = new ObjectArrayList<>();
        int[] counts = new int[STATES];
        List<Row> rows = new ObjectArrayList<>();
        // State counts use the leaves that pass the dimension and query filters and ignore the
        // state filter, so each count shows how many rows that filter would keep.
        for (Row row : roots) {
            for (Row leaf : row.children()
                .isEmpty() ? J_U_List.of(row) : row.children()) {
                if (!matchesPlace(leaf)) continue;
                for (int s = 0; s < STATES; s++)
                    if (matchesState(leaf.data(), s)) {
                        counts[s]++;
                    }
            }
            // Groups keep only their matching children and are re-aggregated. Groups left empty
            // and non-matching leaves drop out.
            Row matched = filtered(row);
            if (matched != null) rows.add(matched);
        }
        data.func_74783_a("stateCounts", counts);
        // Once initialization is done, the header statistics are recomputed over the filtered
        // rows, and total is the sum of their clusters.
        if (!data.func_74767_n("initializing")) {
            NBTTagCompound statistics = aggregate(new NBTTagCompound(), rows);
            for (String key : J_U_List.of("devices", "online", "missing", "stable"))
                data.func_74782_a(key, statistics.func_74781_a(key));
            data.func_74768_a("total", rows.stream()
                .mapToInt(
                    row -> row.data()
                        .func_74762_e("clusters"))
                .sum());
        }
        boolean collapse = data.func_74767_n("collapseTypes");
        // Rows outside the player's current dimension are taken out before collapsing. Each such
        // dimension becomes one group, appended after the ordered rows in ascending id order; its
        // rows are collapsed here and ordered when it is expanded.
        Map<Integer, List<Row>> elsewhere = elsewhere(rows);
        if (collapse) rows = collapse(rows);
        order(rows, "", collapse);
        for (Map.Entry<Integer, List<Row>> entry : elsewhere.entrySet()) rows
            .add(dimensionRow(entry.getKey(), collapse ? collapse(entry.getValue()) : entry.getValue()));
        listing = xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(rows);
        flatten(rows, 0, 0, collapse, shown);

        // rows is removed because buildViewport writes only the visible page.
        data.func_74768_a("rowCount", shown.size());
        data.func_74768_a("filterState", state);
        data.func_74757_a("filtered", !query.isEmpty() || dimension != null || state != 0);
        data.func_82580_o("rows");
        listingData = data;
        this.shown = xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(shown);
    }

    // Copies listingData and adds the window of shown rows that starts at the clamped scroll. Each
    // row gets its tree depth, connector bits, last flag, expansion and display mode.
    private NBTTagCompound buildViewport(int requestedScroll, String revealGroup) {
        NBTTagCompound data = copy(listingData);
        int maxScroll = Math.max(0, shown.size() - visibleRows);
        int offset = Math.max(0, Math.min(requestedScroll, maxScroll));
        // To reveal a group, the offset moves down just enough to show its last descendant, but
        // never below the group header. Example with 5 visible rows, offset 0 and a group at index
        // 3 with six descendants: end is 10, max(0, 5) = 5 and min(3, 5) = 3, so the header
        // becomes the top row.
        if (revealGroup != null) {
            for (int start = 0; start < shown.size(); start++) {
                Shown group = shown.get(start);
                if (!revealGroup.equals(
                    group.row()
                        .data()
                        .func_74779_i("key"))) continue;
                int end = start + 1;
                while (end < shown.size() && shown.get(end)
                    .depth() > group.depth()) end++;
                offset = Math.min(start, Math.max(offset, end - visibleRows));
                break;
            }
        }
        data.func_74768_a("scroll", offset);
        data.func_74768_a("visibleRows", visibleRows);
        data.func_74768_a("maxScroll", maxScroll);

        NBTTagList entries = new NBTTagList();

        for (Shown entry : shown.subList(offset, Math.min(shown.size(), offset + visibleRows))) {
            NBTTagCompound row = copy(
                entry.row()
                    .data());
            // Category rows are built on the client with a D-prefixed position, so they are
            // localized here for each page.
            if (row.func_74767_n("category")) {
                WirelessCardViewCodec.localizePosition(row, "position", data.func_74775_l("dimensions"));
            }
            row.func_74768_a("depth", entry.depth());
            row.func_74768_a("treeLines", entry.lines());
            row.func_74757_a("treeLast", entry.last());
            row.func_74757_a(
                "expanded",
                row.func_74767_n("group") && expanded.contains(row.func_74779_i("key")));
            row.func_74768_a("displayMode", displayMode(row));
            entries.func_74742_a(row);
        }
        data.func_74782_a("rows", entries);
        return data;
    }

    // Appends rows depth-first and descends only into expanded groups, whose children are ordered
    // per parent key. lines is a bit mask of ancestor columns whose connector continues: a
    // non-last row at depth d of 1 or more sets bit d-1 for its children. Example: a non-last row
    // at depth 1 passes 1 to its children at depth 2, and depth 0 never sets a bit.
    private void flatten(List<Row> rows, int depth, int lines, boolean collapse, List<Shown> shown) {
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            boolean last = i == rows.size() - 1;
            shown.add(new Shown(row, depth, lines, last));
            String key = row.data()
                .func_74779_i("key");
            if (!row.data()
                .func_74767_n("group") || !expanded.contains(key)) {
                continue;
            }
            List<Row> children = new ObjectArrayList<>(row.children());
            order(children, key, collapse);
            flatten(
                children,
                depth + 1,
                depth == 0 || last ? lines : lines | 1 << depth - 1,
                collapse,
                shown);
        }
    }

    // Sorts rows in place and stores the resulting order under a key of parent, collapse, query,
    // dimension and state, so each filter setting keeps its own history. The 64-entry cache drops
    // the least recently used view.
    private void order(List<Row> rows, String parent, boolean collapse) {
        SortView view = new SortView(parent, collapse, query, dimension, state);
        List<RowOrder> previous = orders.getAndMoveToLast(view);
        orders.putAndMoveToLast(
            view,
            sort(rows, previous == null ? J_U_List.of() : previous));
        if (orders.size() > MAX_ORDERS) orders.removeFirst();
    }

    // Returns null when nothing under the row matches; only direct children are tested.
    private Row filtered(Row row) {
        if (!row.children()
            .isEmpty()) {
            List<Row> children = row.children()
                .stream()
                .filter(this::matches)
                .toList();
            return children.isEmpty() ? null : new Row(aggregate(row.data(), children), children, row.names(), row.positions());
        }
        return matches(row) ? row : null;
    }

    private boolean matches(Row row) {
        return matchesState(row.data(), state) && matchesPlace(row);
    }

    // A row passes when its dimension equals the selected one, if any. It must also contain the
    // query in its names or positions text, or matcher must accept the query against its names.
    private boolean matchesPlace(Row row) {
        if (dimension != null && dimension != row.data()
            .func_74762_e("dimension")) return false;
        return query.isEmpty() || joinWithSpace(row.names(), row.positions())
            .contains(query)
            || matcher.contains(row.names(), query);
    }

    // Filters: 1 is paused, 2 conflicted, 3 active, 4 waiting and 5 has missing devices, and 3 to
    // 5 exclude paused rows. 0 and any other value accept all.
    private static boolean matchesState(NBTTagCompound data, int state) {
        boolean paused = data.func_74767_n("paused");
        return switch (state) {
            case 1 -> paused;
            case 2 -> data.func_74767_n("conflicted");
            case 3 -> !paused && data.func_74779_i("state")
                .equals("active");
            case 4 -> !paused && data.func_74779_i("state")
                .equals("waiting");
            case 5 -> !paused && data.func_74762_e("missing") > 0;
            default -> true;
        };
    }

    // Counts leaves per dimension as [id, count] pairs in ascending id order. A root with children
    // counts its children, not itself.
    private static List<int[]> countDimensions(List<Row> rows) {
        Int2ObjectAVLTreeMap<int[]> map = new Int2ObjectAVLTreeMap<>();
        for (Row row : rows) for (Row leaf : row.children()
            .isEmpty() ? J_U_List.of(row) : row.children()) {
            int id = leaf.data()
                .func_74762_e("dimension");
            map.computeIfAbsent(id, key -> new int[] { key, 0 })[1]++;
        }
        return xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(map.values());
    }

    // Groups rows that share a non-empty typeKey under a synthetic category row, and a type with
    // only one row stays a plain row. Untyped rows come first, then the types in first-seen order.
    // A category's data starts from its first child by sortKey, is aggregated over all its
    // children, is keyed "type:" plus the typeKey and has its per-machine fields removed.
    private static List<Row> collapse(List<Row> rows) {
        List<Row> result = new ObjectArrayList<>();
        Map<String, List<Row>> types = new Object2ObjectLinkedOpenHashMap<>();
        for (Row row : rows) {
            String key = row.data()
                .func_74779_i("typeKey");
            if (key.isEmpty()) {
                result.add(row);
                continue;
            }
            types.computeIfAbsent(key, ignored -> new ObjectArrayList<>())
                .add(row);
        }

        types.forEach((key, children) -> {
            children.sort(
                Comparator.comparing(
                    row -> row.data()
                        .func_74779_i("sortKey")));
            if (children.size() == 1) {
                result.add(children.get(0));
            } else {
                NBTTagCompound category = aggregate(children.get(0).data(), children);
                category.func_74757_a("group", true);
                category.func_74757_a("category", true);
                category.func_74778_a("key", typeKey(key));
                category.func_74778_a("sortKey", key);
                category.func_74778_a("name", "");
                category.func_74782_a("icon", category.func_74775_l("typeIcon"));
                category.func_82580_o("targetName");
                category.func_74778_a(
                    "position",
                    dimensionPosition(category.func_74762_e("dimension")));
                category.func_74768_a("items", children.size());
                category.func_82580_o("targetId");
                category.func_82580_o("machineId");
                category.func_82580_o("energyHatches");
                result.add(new Row(category, xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(children), "", ""));
            }
        });
        return result;
    }

    // Moves rows whose dimension differs from container.player.field_71093_bK out of rows, in
    // place, into lists per dimension in ascending order. It does nothing when a dimension filter
    // is set or when fewer than two dimensions appear.
    private Map<Integer, List<Row>> elsewhere(List<Row> rows) {
        Int2ObjectAVLTreeMap<List<Row>> map = new Int2ObjectAVLTreeMap<>();
        if (dimension != null || rows.stream()
            .mapToInt(
                row -> row.data()
                    .func_74762_e("dimension"))
            .distinct()
            .count() < 2L) return map;
        int here = container.player.field_71093_bK;
        Iterator<Row> iterator = rows.iterator();
        while (iterator.hasNext()) {
            Row row = iterator.next();
            int id = row.data()
                .func_74762_e("dimension");
            if (id == here) continue;
            map.computeIfAbsent(id, ignored -> new ObjectArrayList<>())
                .add(row);
            iterator.remove();
        }
        return map;
    }

    // Builds a synthetic group for one other dimension, keyed "dimension:" plus the id. Its name
    // falls back to the D-prefixed position when the source has no name for the id.
    private Row dimensionRow(int id, List<Row> children) {
        NBTTagCompound data = aggregate(new NBTTagCompound(), children);
        String name = dimensionName(id);
        data.func_74768_a("dimension", id);
        data.func_74757_a("group", true);
        data.func_74757_a("category", true);
        data.func_74757_a("dimensionGroup", true);
        data.func_74778_a(
            "dimensionKey",
            source.func_74775_l("dimensionKeys")
                .func_74779_i(Integer.toString(id)));
        data.func_74778_a("key", dimensionKey(id));
        data.func_74778_a("sortKey", "");
        data.func_74778_a("name", name.isEmpty() ? dimensionPosition(id) : name);
        data.func_74778_a("position", dimensionPosition(id));
        data.func_74768_a("items", children.size());
        return new Row(data, xyz.wagyourtail.jvmdg.j10.stub.java_base.J_U_List.copyOf(children), "", "");
    }

    // Copies template without its entranceList and overwrites counts, flags and state from rows.
    // Counts are summed; stable and paused need every row, while conflict and limited need any
    // one. State precedence is conflict, limited, paused, active, then waiting, so with no rows
    // paused and active stay true and the state is paused. groupItems counts rows that are groups
    // or are not marked singleDevice.
    private static NBTTagCompound aggregate(NBTTagCompound template, List<Row> rows) {
        NBTTagCompound data = copy(template);
        data.func_82580_o("entranceList");
        int devices = 0, online = 0, missing = 0, entrances = 0, clusters = 0, groupItems = 0;
        boolean stable = true, paused = true, conflict = false, limited = false, active = true;

        for (Row row : rows) {
            NBTTagCompound child = row.data();
            if (child.func_74767_n("group") || !child.func_74767_n("singleDevice")) groupItems++;
            devices += child.func_74762_e("devices");
            online += child.func_74762_e("online");
            missing += child.func_74762_e("missing");
            entrances += child.func_74762_e("entrances");
            clusters += child.func_74762_e("clusters");
            stable &= child.func_74767_n("stable");
            paused &= child.func_74767_n("paused");
            conflict |= child.func_74767_n("conflicted");
            limited |= child.func_74779_i("state")
                .equals("limited");
            active &= child.func_74779_i("state")
                .equals("active");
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
        data.func_74778_a(
            "state",
            conflict ? "conflict"
                : limited ? "limited"
                    : paused ? "paused"
                        : active ? "active" : "waiting");
        return data;
    }

    // Sorts unpaused rows first, then groups before leaves, then stable rows with missing devices,
    // then rows with more online devices, then by sortKey. Afterwards, paused rows are placed back
    // near their earlier index.
    private static List<RowOrder> sort(List<Row> rows, List<RowOrder> previous) {
        rows.sort(
            Comparator.comparing((Row row) -> row.data()
                .func_74767_n("paused"))
                .thenComparing(
                    row -> !row.data()
                        .func_74767_n("group"))
                .thenComparingInt(
                    row -> row.data()
                        .func_74767_n("stable")
                            && row.data()
                                .func_74762_e("missing") > 0 ? 0
                                    : 1)
                .thenComparing(
                    Comparator.comparingInt(
                        (Row row) -> row.data()
                            .func_74762_e("online"))
                        .reversed())
                .thenComparing(
                    row -> row.data()
                        .func_74779_i("sortKey")));

        // Paused rows that were previously unpaused or already pinned stay near their earlier slot.
        boolean[] pinned = new boolean[rows.size()];
        // The previous order is walked from the end. A row now paused is pinned if it was unpaused
        // last time or was already pinned, while a row that was paused without a pin sorts
        // normally. Slots only decrease, so pins never collide and stay in range. Example:
        // previous order A, B, C all unpaused, B now paused and sorted A, C, B; B is pinned at
        // slot 1 and A and C fill the rest, giving A, B, C.
        if (!previous.isEmpty()) {
            Map<String, Row> remaining = new Object2ObjectLinkedOpenHashMap<>();
            for (Row row : rows)
                remaining.put(
                    row.data()
                        .func_74779_i("key"),
                    row);

            Row[] ordered = new Row[rows.size()];
            int lastSlot = ordered.length - 1;
            for (int i = previous.size() - 1; i >= 0; i--) {
                RowOrder old = previous.get(i);
                Row row = remaining.get(old.key());
                if (row == null || !row.data()
                    .func_74767_n("paused") || (old.paused() && !old.pinned())) {
                    continue;
                }

                int slot = Math.min(i, lastSlot);
                ordered[slot] = row;
                pinned[slot] = true;
                lastSlot = slot - 1;
                remaining.remove(old.key());
            }

            Iterator<Row> moving = remaining.values()
                .iterator();
            // Empty slots take the remaining rows in their sorted order.
            for (int i = 0; i < ordered.length; i++) rows.set(i, ordered[i] == null ? moving.next() : ordered[i]);
        }

        // The recorded order keeps each row's key, paused flag and pin, so the next sort can
        // continue pinning.
        List<RowOrder> order = new ObjectArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            NBTTagCompound row = rows.get(i)
                .data();
            order.add(new RowOrder(row.func_74779_i("key"), row.func_74767_n("paused"), pinned[i]));
        }
        return order;
    }

    // Builds a new compound with every key of source set to the tag that func_74781_a returns for
    // it.
    private static NBTTagCompound copy(NBTTagCompound source) {
        NBTTagCompound copy = new NBTTagCompound();
        for (Object key : source.func_150296_c())
            copy.func_74782_a((String) key, source.func_74781_a((String) key));
        return copy;
    }

    private static String joinWithSpace(String s, String s1) {
        return s + " " + s1;
    }

    private static String sidePrefix(String s) {
        return " / " + s;
    }

    private static String concatPair(String s, String s1) {
        return s + s1;
    }

    private static String dimensionKey(int i) {
        return "dimension:" + i;
    }

    private static String dimensionPosition(int i) {
        return "D" + i;
    }

    private static String typeKey(String s) {
        return "type:" + s;
    }

    // Saved view of one frequency: the raw search text, dimension filter, state filter, expanded
    // group keys, scroll and an optional device view.
    @RecordComponents({ @RecordComponents.Value(name = "search", type = String.class),
        @RecordComponents.Value(name = "dimension", type = Integer.class),
        @RecordComponents.Value(name = "filter", type = int.class),
        @RecordComponents.Value(name = "expanded", type = Set.class),
        @RecordComponents.Value(name = "scroll", type = int.class),
        @RecordComponents.Value(name = "devices", type = WirelessCardClientView.DeviceView.class) })
    @NestHost(WirelessCardClientView.class)
    public record State(String search, Integer dimension, int filter, Set<String> expanded, int scroll,
        WirelessCardClientView.DeviceView devices) {}

    // Key, expanded keys and scroll of a device view, carried inside State.
    @RecordComponents({ @RecordComponents.Value(name = "key", type = String.class),
        @RecordComponents.Value(name = "expanded", type = Set.class),
        @RecordComponents.Value(name = "scroll", type = int.class) })
    @NestHost(WirelessCardClientView.class)
    public record DeviceView(String key, Set<String> expanded, int scroll) {}

    // Detail for one group row: its display data and one section per child, or one section for the
    // row itself.
    @RecordComponents({ @RecordComponents.Value(name = "header", type = NBTTagCompound.class),
        @RecordComponents.Value(name = "sections", type = List.class) })
    @NestHost(WirelessCardClientView.class)
    public record DeviceGroup(NBTTagCompound header, List<WirelessCardClientView.Section> sections) {}

    // One section: the row's data, all display devices below it and how many leaves had any.
    @RecordComponents({ @RecordComponents.Value(name = "row", type = NBTTagCompound.class),
        @RecordComponents.Value(name = "devices", type = List.class),
        @RecordComponents.Value(name = "clusters", type = int.class) })
    @NestHost(WirelessCardClientView.class)
    public record Section(NBTTagCompound row, List<NBTTagCompound> devices, int clusters) {}

    // A requested mode awaiting acknowledgement; it stays in effect until displayAck reaches
    // sequence.
    @RecordComponents({ @RecordComponents.Value(name = "sequence", type = long.class),
        @RecordComponents.Value(name = "mode", type = int.class) })
    @NestHost(WirelessCardClientView.class)
    record PendingMode(long sequence, int mode) {}

    // A parsed row: display data without children or labels, its child rows, and the lower-cased
    // names and positions text used for searching.
    @RecordComponents({ @RecordComponents.Value(name = "data", type = NBTTagCompound.class),
        @RecordComponents.Value(name = "children", type = List.class),
        @RecordComponents.Value(name = "names", type = String.class),
        @RecordComponents.Value(name = "positions", type = String.class) })
    @NestHost(WirelessCardClientView.class)
    record Row(NBTTagCompound data, List<WirelessCardClientView.Row> children, String names,
        String positions) {}

    // Cache key for orders, giving one entry per parent key under each combination of collapse and
    // filter values.
    @RecordComponents({ @RecordComponents.Value(name = "parent", type = String.class),
        @RecordComponents.Value(name = "collapse", type = boolean.class),
        @RecordComponents.Value(name = "query", type = String.class),
        @RecordComponents.Value(name = "dimension", type = Integer.class),
        @RecordComponents.Value(name = "state", type = int.class) })
    @NestHost(WirelessCardClientView.class)
    record SortView(String parent, boolean collapse, String query, Integer dimension, int state) {}

    // One slot of a previous ordering.
    @RecordComponents({ @RecordComponents.Value(name = "key", type = String.class),
        @RecordComponents.Value(name = "paused", type = boolean.class),
        @RecordComponents.Value(name = "pinned", type = boolean.class) })
    @NestHost(WirelessCardClientView.class)
    record RowOrder(String key, boolean paused, boolean pinned) {}

    // One flattened row with its depth, connector bit mask and whether it is last among its
    // siblings.
    @RecordComponents({ @RecordComponents.Value(name = "row", type = WirelessCardClientView.Row.class),
        @RecordComponents.Value(name = "depth", type = int.class),
        @RecordComponents.Value(name = "lines", type = int.class),
        @RecordComponents.Value(name = "last", type = boolean.class) })
    @NestHost(WirelessCardClientView.class)
    record Shown(WirelessCardClientView.Row row, int depth, int lines, boolean last) {}
}
