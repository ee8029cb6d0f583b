package com.evrerio.gtnl.common.block.blocks.tile;

import com.evrerio.gtnl.api.mixinHelper.IAnchorRespawn;

import lombok.Generated;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.world.WorldServer;

public class TileEntityDimensionRespawnAnchor extends TileEntity {

    private int energyLevel = 0;

    public void addEnergy(int amount) {
        this.energyLevel = Math.min(4, this.energyLevel + amount);
    }

    public void consumeEnergy() {
        if (energyLevel > 0) this.energyLevel--;
    }

    @Generated
    public int getEnergyLevel() {
        return this.energyLevel;
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74768_a("energy", energyLevel);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        energyLevel = tag.func_74762_e("energy");
    }

    @Override
    public Packet func_145844_m() {
        NBTTagCompound tag = new NBTTagCompound();
        this.func_145841_b(tag);
        return new S35PacketUpdateTileEntity(this.field_145851_c, this.field_145848_d, this.field_145849_e, 1, tag);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {
        this.func_145839_a(pkt.func_148857_g());
        this.field_145850_b.func_147471_g(this.field_145851_c, this.field_145848_d, this.field_145849_e);
    }

    public static int respawnDimension(MinecraftServer server, int originalDimension, EntityPlayerMP player) {
        IAnchorRespawn anchor = (IAnchorRespawn) player;
        ChunkCoordinates anchorPos = anchor.getAnchorPos();
        if (anchorPos == null) {
            return originalDimension;
        }

        int anchorDim = anchor.getAnchorDim();
        if (anchorDim == Integer.MIN_VALUE) {
            return originalDimension;
        }

        WorldServer world = server.func_71218_a(anchorDim);
        if (world == null) {
            return originalDimension;
        }

        TileEntity tile = world.func_147438_o(anchorPos.field_71574_a, anchorPos.field_71572_b - 1, anchorPos.field_71573_c);
        if (tile instanceof TileEntityDimensionRespawnAnchor) {
            TileEntityDimensionRespawnAnchor respawnAnchorTile = (TileEntityDimensionRespawnAnchor) tile;
            if (respawnAnchorTile.getEnergyLevel() > 0) {
                respawnAnchorTile.consumeEnergy();
                world.func_147471_g(respawnAnchorTile.field_145851_c, respawnAnchorTile.field_145848_d, respawnAnchorTile.field_145849_e);
                // Plays deplete sound variant 1 or 2.
                world.func_72908_a(
                    anchorPos.field_71574_a + 0.5,
                    anchorPos.field_71572_b - 0.5,
                    anchorPos.field_71573_c + 0.5,
                    "sciencenotleisure:respawn_anchor.deplete" + (1 + world.field_73012_v.nextInt(2)),
                    1.0F, 1.0F
                );
                return anchorDim;
            }
        }

        anchor.clearAnchorRespawn();
        player.func_145747_a(new ChatComponentTranslation("gtnl.chat.dimension_respawn_anchor.no_spawn_point"));
        return originalDimension;
    }
}
