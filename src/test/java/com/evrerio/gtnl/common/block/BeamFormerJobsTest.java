package com.evrerio.gtnl.common.block;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.tile.networking.TileCableBus;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityBeamFormer;
import com.evrerio.gtnl.common.part.PartEnergyCellBase;
import com.evrerio.gtnl.config.MachineConfig;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.host.Host;

import net.minecraft.block.Block;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.ForgeDirection;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The beam former joins two ME grids over a line of free blocks, as a player places and powers them; a frame draws the beam. */
class BeamFormerJobsTest {

    // Above the machines that other tests build at y 100 and that the world keeps across a restart.
    static final int Y = 130;

    /** The player, looking the given way, uses the stack on (x, Y, 0) at the given side. */
    static void use(Host host, ItemStack stack, int x, float yaw, int side) {
        host.runOnServer(() -> {
            EntityPlayerMP player = host.player();
            player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, stack);
            player.field_70177_z = yaw;
            player.field_70125_A = 0.0F;
            player.func_70095_a(false);
            if (side < 0) stack.func_77973_b().func_77648_a(stack, player, host.world(), x, Y, 0, 1, 0.5F, 0.5F, 0.5F);
            else player.field_71134_c.func_73078_a(player, host.world(), stack, x, Y, 0, side, 0.5F, 0.5F, 0.5F);
        });
    }

    /** A cable bus at x with a dense energy cell placed on its top. */
    static PartEnergyCellBase cell(Host host, int x) {
        use(host, new ItemStack((Block) Block.field_149771_c.func_82594_a("appliedenergistics2:tile.BlockCableBus")), x, 0, -1);
        use(host, GTNLItemList.PartDenseEnergyCell.get(1), x, 0, 1);
        return (PartEnergyCellBase) host.callOnServer(() -> ((TileCableBus) host.world().func_147438_o(x, Y, 0)).getPart(ForgeDirection.UP));
    }

    static TileEntityBeamFormer former(Host host, int x, float yaw) {
        use(host, new ItemStack(BlockLoader.beamFormer), x, yaw, -1);
        return (TileEntityBeamFormer) host.callOnServer(() -> host.world().func_147438_o(x, Y, 0));
    }

    static IGrid grid(TileEntity tile) {
        return ((IGridHost) tile).getGridNode(ForgeDirection.UNKNOWN).getGrid();
    }

    /**
     * The player, on the client, walks up to the formers and a frame is drawn there; answers whether a beam (the
     * beacon beam's texture) has been drawn so far.
     */
    static boolean beamDrawn(Host host) {
        host.clientTick();
        EntityClientPlayerMP local = host.clientPlayer();
        double x = local.field_70165_t, y = local.field_70163_u, z = local.field_70161_v;
        local.func_70080_a(1402.5, Y, 3.5, local.field_70177_z, local.field_70125_A);
        try {
            host.renderFrame(0.5F);
        } finally {
            local.func_70080_a(x, y, z, local.field_70177_z, local.field_70125_A);
        }
        return host.minecraft().func_110434_K().func_110581_b(new ResourceLocation("textures/entity/beacon_beam.png")) != null;
    }

    @Test
    void facingFormersJoinTheirGridsWhilePoweredAndFree() {
        Host host = Main.boot();
        PartEnergyCellBase west = cell(host, 1399);
        PartEnergyCellBase east = cell(host, 1406);
        host.runOnServer(() -> west.injectAEPower(1_000_000, Actionable.MODULATE));
        // Placed looking east, then looking west: they face each other over four free blocks.
        TileEntityBeamFormer a = former(host, 1400, 270.0F);
        TileEntityBeamFormer b = former(host, 1405, 90.0F);
        assertEquals(List.of(ForgeDirection.EAST, ForgeDirection.WEST), List.of(a.getFacing(), b.getFacing()));
        // The east former's grid has no power: no beam.
        host.awaitServerTicks(3);
        assertNotSame(grid(a), grid(b));
        assertEquals(0, a.getBeamLength());
        assertFalse(beamDrawn(host));

        host.runOnServer(() -> east.injectAEPower(1_000_000, Actionable.MODULATE));
        host.awaitServerTicks(3);
        assertSame(grid(a), grid(b));
        assertEquals(5, a.getBeamLength());
        // The client's formers, made from the blocks the server sent, follow: facing and the standing beam.
        host.clientTick();
        TileEntityBeamFormer seenA = (TileEntityBeamFormer) host.minecraft().field_71441_e.func_147438_o(1400, Y, 0);
        TileEntityBeamFormer seenB = (TileEntityBeamFormer) host.minecraft().field_71441_e.func_147438_o(1405, Y, 0);
        assertEquals(List.of(ForgeDirection.EAST, ForgeDirection.WEST), List.of(seenA.getFacing(), seenB.getFacing()));
        assertEquals(5, seenA.getBeamLength());
        // A frame drawn by them draws the beam through the former's special renderer.
        assertTrue(beamDrawn(host));
        double stored = host.callOnServer(() -> west.getAECurrentPower() + east.getAECurrentPower());
        host.awaitServerTicks(2);
        double used = stored - host.callOnServer(() -> west.getAECurrentPower() + east.getAECurrentPower());
        assertTrue(used >= 2 * 2 * MachineConfig.beamFormerEnergyConsume, "each former draws its AE/t: " + used);

        // A block (obsidian) put in the beam breaks it and splits the grids; taken away, the beam stands again.
        host.runOnServer(() -> host.world().func_147449_b(1402, Y, 0, Blocks.field_150343_Z));
        host.awaitServerTicks(2);
        assertNotSame(grid(a), grid(b));
        assertEquals(0, a.getBeamLength());
        host.clientTick();
        assertSame(Blocks.field_150343_Z, host.minecraft().field_71441_e.func_147439_a(1402, Y, 0));
        assertEquals(0, seenA.getBeamLength());
        host.runOnServer(() -> host.world().func_147468_f(1402, Y, 0));
        host.awaitServerTicks(3);
        assertSame(grid(a), grid(b));
        // A removed former ends it too.
        host.runOnServer(() -> host.world().func_147468_f(1405, Y, 0));
        host.awaitServerTicks(2);
        assertEquals(0, a.getBeamLength());
        assertNotSame(grid(a), host.callOnServer(() -> east.getGridNode().getGrid()));
    }
}
