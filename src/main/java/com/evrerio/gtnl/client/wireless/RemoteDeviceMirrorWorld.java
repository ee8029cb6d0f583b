/*
 * Client-only world that mirrors exactly one block position, taking its coordinates from the
 * address and a fixed block and meta given at construction. Every block, meta, tile and existence
 * query answers for that position only; all other coordinates get Blocks.field_150350_a, 0, null
 * or false. place() goes through func_147455_a, which binds the tile to this world, stamps it with
 * the position, block and meta, and keeps it as the single stored tile until func_147475_p clears
 * it. Entity lookups and func_152379_p answer with nothing.
 */
package com.evrerio.gtnl.client.wireless;

import com.evrerio.gtnl.common.wireless.WirelessChannelManager;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.SaveHandlerMP;

/**
 * Client-side world that holds a single block and its tile entity at the mirrored device's address.
 */
@SideOnly(Side.CLIENT)
public class RemoteDeviceMirrorWorld extends World {

    private final int x;
    private final int y;
    private final int z;
    private final int meta;
    private final Block block;
    private TileEntity tile;

    public RemoteDeviceMirrorWorld(World client, WirelessChannelManager.Address address, Block block, int meta) {
        super(new SaveHandlerMP(), "GTNLRemoteDevice", client.field_73011_w, new WorldSettings(client.func_72912_H()), client.field_72984_F);
        field_72995_K = true;
        // The chunk provider is built only after the super constructor has returned, from
        // func_72970_h, which wraps this world in a ChunkProviderClient.
        field_73020_y = func_72970_h();
        x = address.x();
        y = address.y();
        z = address.z();
        this.block = block;
        this.meta = meta;
    }

    /**
     * Returns the stored tile rather than the argument, so a null argument leaves and returns the
     * previous tile, which may be null.
     */
    public TileEntity place(TileEntity created) {
        func_147455_a(x, y, z, created);
        return tile;
    }

    public TileEntity tile() {
        return tile;
    }

    private boolean at(int x, int y, int z) {
        return x == this.x && y == this.y && z == this.z;
    }

    @Override
    public Block func_147439_a(int x, int y, int z) {
        return at(x, y, z) ? block : Blocks.field_150350_a;
    }

    @Override
    public int func_72805_g(int x, int y, int z) {
        return at(x, y, z) ? meta : 0;
    }

    @Override
    public boolean func_72899_e(int x, int y, int z) {
        return at(x, y, z);
    }

    @Override
    public TileEntity func_147438_o(int x, int y, int z) {
        return at(x, y, z) ? tile : null;
    }

    @Override
    public void func_147455_a(int x, int y, int z, TileEntity created) {
        // A tile offered for any other position, or a null one, is ignored and the current tile
        // stays.
        if (!at(x, y, z) || created == null) return;
        created.func_145834_a(this);
        created.field_145851_c = x;
        created.field_145848_d = y;
        created.field_145849_e = z;
        created.field_145854_h = block;
        created.field_145847_g = meta;
        tile = created;
    }

    @Override
    public void func_147475_p(int x, int y, int z) {
        // Removal at any other coordinates does nothing.
        if (at(x, y, z)) tile = null;
    }

    // No light updates in the mirror world
    @Override
    public boolean func_147451_t(int x, int y, int z) {
        return false;
    }

    protected IChunkProvider func_72970_h() {
        return new ChunkProviderClient(this);
    }

    @Override
    protected int func_152379_p() {
        return 0;
    }

    @Override
    public Entity func_73045_a(int id) {
        // The mirror holds no entities, so every id resolves to null.
        return null;
    }
}
