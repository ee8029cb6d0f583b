/*
 * Hooks the beam former up to client rendering: its tile entity gets a special renderer, and its
 * item form gets a dedicated item renderer.
 */
package com.evrerio.gtnl.loader;

import appeng.client.render.TESRWrapper;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityBeamFormer;
import com.evrerio.gtnl.common.render.beamformer.BeamFormerItemRenderer;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.Item;
import net.minecraftforge.client.MinecraftForgeClient;

public class BeamFormerLoader implements IContentLoader {

    @Override
    public String name() {
        return "beamformer";
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientInit() {
        // TESRWrapper adapts the renderer returned by BlockLoader.beamFormer.getRenderer() so it
        // can be bound to TileEntityBeamFormer. BlockLoader.beamFormer must already be set when
        // clientInit runs.
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityBeamFormer.class, new TESRWrapper(BlockLoader.beamFormer.getRenderer()));
        MinecraftForgeClient.registerItemRenderer(Item.func_150898_a(BlockLoader.beamFormer), new BeamFormerItemRenderer());
    }
}
