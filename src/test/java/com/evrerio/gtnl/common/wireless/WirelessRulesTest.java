package com.evrerio.gtnl.common.wireless;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;

import cpw.mods.fml.common.host.Host;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;

import org.junit.jupiter.api.Test;

/** The rules the wireless jobs rest on: saved formats, epochs, names, statistics, entrance choice, action ids. */
class WirelessRulesTest {

    @Test
    void linkClaimsVersionTwo() {
        WirelessFrequency frequency = WirelessFrequency.of(UUID.randomUUID());
        Map<WirelessLinkData.Slot, WirelessLinkData.Claim> claims = Map.of(
            new WirelessLinkData.Slot(ForgeDirection.NORTH, false),
            new WirelessLinkData.Claim("node", Set.of(frequency), Set.of(), Set.of()));
        NBTTagCompound tile = new NBTTagCompound();
        assertTrue(WirelessLinkData.write(tile, claims));
        assertEquals(claims, WirelessLinkData.read(tile));
        assertFalse(WirelessLinkData.write(tile, claims));
        // Data of a newer version is left alone; data without a version reads empty.
        tile.func_74775_l(WirelessLinkData.KEY).func_74768_a("version", 3);
        assertFalse(WirelessLinkData.write(tile, Map.of()));
        assertEquals(3, tile.func_74775_l(WirelessLinkData.KEY).func_74762_e("version"));
        tile.func_74775_l(WirelessLinkData.KEY).func_82580_o("version");
        assertTrue(WirelessLinkData.read(tile).isEmpty());
    }

    @Test
    void frequencyEntriesEpochsAndGroupNames() {
        UUID id = UUID.randomUUID();
        NBTTagCompound tile = new NBTTagCompound();
        WirelessFrequencies.write(tile, List.of(new WirelessFrequencies.Entry(id, 4)));
        assertEquals(List.of(new WirelessFrequencies.Entry(id, 4)), WirelessFrequencies.read(tile));
        // An unparsable id is skipped, another version reads empty, a frequency is an id or a position.
        tile.func_74775_l(WirelessFrequencies.KEY).func_150295_c("entries", 10).func_150305_b(0).func_74778_a("id", "nope");
        assertEquals(List.of(), WirelessFrequencies.read(tile));
        WirelessFrequencies.write(tile, List.of(new WirelessFrequencies.Entry(id, 4)));
        tile.func_74775_l(WirelessFrequencies.KEY).func_74768_a("version", 2);
        assertEquals(List.of(), WirelessFrequencies.read(tile));
        assertThrows(IllegalArgumentException.class, () -> new WirelessFrequency(null, null));

        // Epochs only move forward; adopting moves one further, an unknown id starts at 1.
        WirelessFrequencyWorldSavedData registry = new WirelessFrequencyWorldSavedData();
        assertTrue(registry.accept(id, 3));
        assertFalse(registry.accept(id, 2));
        assertTrue(registry.accept(id, 3));
        assertEquals(4, registry.adopt(id));
        assertEquals(1, registry.adopt(UUID.randomUUID()));

        // Group names are saved per frequency and machine; an empty name removes the entry.
        WirelessChannelManager.Address machine = new WirelessChannelManager.Address(0, 10, 64, -5, ForgeDirection.UNKNOWN);
        registry.setGroupName(id, machine, 42, "Reactor");
        assertEquals(new WirelessFrequencyWorldSavedData.GroupName("Reactor", 42), registry.groupName(id, machine));
        NBTTagCompound saved = new NBTTagCompound();
        registry.func_76187_b(saved);
        NBTTagCompound name = saved.func_150295_c("groupNames", 10).func_150305_b(0);
        assertEquals(List.of("Reactor", 42, 10), List.of(name.func_74779_i("name"), name.func_74762_e("meta"), name.func_74762_e("x")));
        registry.setGroupName(id, machine, 42, "");
        assertNull(registry.groupName(id, machine));
    }

    static IGridNode node(Host host, String block, int x) {
        IGridNode node = host.callOnServer(() -> {
            host.world().func_147449_b(x, 80, 0, (Block) Block.field_149771_c.func_82594_a("appliedenergistics2:tile." + block));
            return ((IGridHost) host.world().func_147438_o(x, 80, 0)).getGridNode(ForgeDirection.UNKNOWN);
        });
        host.awaitServerTicks(1);
        return node;
    }

    @Test
    void statisticsEntrancesAndActionIds() {
        // Nodes needing a channel (drives) count as devices; a node that left its grid misses its channel and is
        // not stable; nothing is online without power.
        Host host = Main.boot();
        IGridNode drive = node(host, "BlockDrive", 1300);
        IGridNode removed = node(host, "BlockDrive", 1302);
        IGridNode controller = node(host, "BlockController", 1304);
        host.runOnServer(() -> host.world().func_147468_f(1302, 80, 0));
        assertEquals(new WirelessNetworkStatistics(1, 1, 0, 0, true), WirelessNetworkStatistics.measure(List.of(drive), true));
        assertEquals(new WirelessNetworkStatistics(3, 2, 0, 1, false),
            WirelessNetworkStatistics.measure(List.of(drive, removed, controller), true));
        assertEquals(0, WirelessNetworkStatistics.measure(List.of(removed), false).missing());

        // Path a-b-c-d, entrance at a, d missing: the entrance goes to d; with nothing eligible, nowhere.
        Map<String, List<String>> path = Map.of("a", List.of("b"), "b", List.of("a", "c"), "c", List.of("b", "d"), "d", List.of("c"));
        Set<String> members = path.keySet();
        assertEquals("d", EntranceCandidates.select(members, List.of("d"), List.of("a"), path::get, node -> true,
            node -> 0, node -> 10, Comparator.naturalOrder()));
        assertNull(EntranceCandidates.select(members, List.of("d"), List.of("a"), path::get, node -> false,
            node -> 0, node -> 10, Comparator.naturalOrder()));

        assertEquals(List.of(40, 3), List.of(WirelessCardActions.type(43), WirelessCardActions.rowIndex(43)));
        assertFalse(WirelessCardActions.isRowAction(61));
        assertTrue(WirelessCardActions.isRowAction(89));
    }
}
