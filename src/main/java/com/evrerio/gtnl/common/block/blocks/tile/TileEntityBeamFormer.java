package com.evrerio.gtnl.common.block.blocks.tile;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.me.GridAccessException;
import appeng.tile.grid.AENetworkTile;

import com.evrerio.gtnl.config.MachineConfig;
import com.evrerio.gtnl.loader.BlockLoader;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Network tile of the beam former block; the block's AE renderer draws it through a TESRWrapper.
 * A former faces the way it was placed (its metadata). While it and the nearest former facing back
 * along that line are both powered, the beam joins their two grids; the end facing the positive
 * way holds the grid connection and draws the beam.
 */
public class TileEntityBeamFormer extends AENetworkTile {

    private IGridConnection beam;
    private boolean powered;
    /** Blocks from this former to its partner while this end holds a standing beam, else 0. */
    private int beamLength;

    public ForgeDirection getFacing() {
        return ForgeDirection.getOrientation(this.func_145832_p());
    }

    public int getBeamLength() {
        return beamLength;
    }

    @Override
    public void func_145845_h() {
        World world = this.field_145850_b;
        if (world == null || world.field_72995_K || getProxy().getNode() == null) return;
        ForgeDirection facing = getFacing();
        int distance = partnerDistance(world, facing);
        TileEntityBeamFormer partner = distance == 0 ? null
            : (TileEntityBeamFormer) world.func_147438_o(
                field_145851_c + facing.offsetX * distance,
                field_145848_d + facing.offsetY * distance,
                field_145849_e + facing.offsetZ * distance);
        powered = partner != null && draw();
        if (facing.offsetX + facing.offsetY + facing.offsetZ < 0) return;
        boolean stands = partner != null && powered && partner.powered && partner.getProxy().getNode() != null;
        if (stands && beam == null) {
            try {
                beam = AEApi.instance()
                    .createGridConnection(getProxy().getNode(), partner.getProxy().getNode());
            } catch (FailedConnection e) {
                stands = false;
            }
        } else if (!stands && beam != null) {
            beam.destroy();
            beam = null;
        }
        int length = stands ? distance : 0;
        if (length != beamLength) {
            beamLength = length;
            world.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
    }

    /**
     * Blocks to the nearest former facing back along this one's line within beamFormerLength, with
     * nothing solid between; 0 when there is none.
     */
    private int partnerDistance(World world, ForgeDirection facing) {
        if (facing == ForgeDirection.UNKNOWN) return 0;
        for (int i = 1; i <= MachineConfig.beamFormerLength; i++) {
            int x = field_145851_c + facing.offsetX * i;
            int y = field_145848_d + facing.offsetY * i;
            int z = field_145849_e + facing.offsetZ * i;
            if (!world.func_72899_e(x, y, z)) return 0;
            Block block = world.func_147439_a(x, y, z);
            if (block == BlockLoader.beamFormer) {
                TileEntity tile = world.func_147438_o(x, y, z);
                return tile instanceof TileEntityBeamFormer other && other.getFacing() == facing.getOpposite() ? i : 0;
            }
            if (block.func_149688_o()
                .func_76220_a()) return 0;
        }
        return 0;
    }

    /** Draws this tick's beamFormerEnergyConsume AE from the former's grid, all of it or none. */
    private boolean draw() {
        try {
            IEnergyGrid energy = getProxy().getEnergy();
            double need = MachineConfig.beamFormerEnergyConsume;
            if (energy.extractAEPower(need, Actionable.SIMULATE, PowerMultiplier.CONFIG) < need) return false;
            energy.extractAEPower(need, Actionable.MODULATE, PowerMultiplier.CONFIG);
            return true;
        } catch (GridAccessException e) {
            return false;
        }
    }

    @Override
    public Packet func_145844_m() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("beam", beamLength);
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 0, tag);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity packet) {
        beamLength = packet.func_148857_g()
            .func_74762_e("beam");
    }
}
