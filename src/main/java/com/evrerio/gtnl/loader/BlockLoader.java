/*
 * Registers the mod's fluid, blocks and tile entities with the game registry and keeps each
 * resulting object in a public static field for other code. Card is the loader entry: its preInit
 * runs registryFluids, then registryBlocks, then registryTiles, and the fields are set only as
 * those run. The two interface blocks also fill their GTNLItemList entries as soon as they exist,
 * so code reading those entries needs registryBlocks to have run first.
 */
package com.evrerio.gtnl.loader;

import appeng.block.AEBaseBlock;

import com.evrerio.gtnl.common.block.blocks.BlockDimensionRespawnAnchor;
import com.evrerio.gtnl.common.block.blocks.BlockDirePatternEncoder;
import com.evrerio.gtnl.common.block.blocks.BlockEssentiaContainer;
import com.evrerio.gtnl.common.block.blocks.BlockMEChisel;
import com.evrerio.gtnl.common.block.blocks.BlockMultiEssentiaJar;
import com.evrerio.gtnl.common.block.blocks.BlockBeamFormer;
import com.evrerio.gtnl.common.block.blocks.BlockPlayerLeash;
import com.evrerio.gtnl.common.block.blocks.BlockSuperDualInterface;
import com.evrerio.gtnl.common.block.blocks.BlockSuperInterface;
import com.evrerio.gtnl.common.block.blocks.BlockWaterCandle;
import com.evrerio.gtnl.common.block.blocks.item.ItemBlockPlayerLeash;
import com.evrerio.gtnl.common.block.blocks.item.ItemBlockSuperDualInterface;
import com.evrerio.gtnl.common.block.blocks.item.ItemBlockSuperInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityBeamFormer;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDimensionRespawnAnchor;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDirePatternEncoder;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityEssentiaHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaInputHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaJar;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaTube;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperDualInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityWaterCandle;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.BlockFluidClassic;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

/**
 * The mod's blocks, tiles and fluids. A field stays null until the block behind it is made.
 */
public class BlockLoader {

    public static Block waterCandle;
    public static Block playerLeash;

    /**
     * Typed as the AE base block, so the registry's Block result is cast when it is assigned.
     */
    public static AEBaseBlock beamFormer;
    public static Block direPatternEncoder;
    public static Block meChisel;
    public static Block superInterface;
    public static Block superDualInterface;
    public static Block superDenseEnergyCell;
    public static Block essentiaHatch;
    public static Block multiEssentiaInputHatch;
    public static Block multiEssentiaJar;
    public static Block multiEssentiaTube;
    public static Block dimensionRespawnAnchor;

    /**
     * The fluid the registry holds under "shimmer", which need not be the object created in
     * registryFluids.
     */
    public static Fluid shimmerFluid;
    /** The shimmer fluid's block, which the portal gun drains to refill. */
    public static Block shimmerBlock;

    /**
     * The string passed with each block is its registry name, and the ItemBlock class, where one
     * is given, is the item used for that block. Saved worlds identify blocks by these names, so
     * they should stay fixed.
     */
    public static void registryBlocks() {
        waterCandle = GameRegistry.registerBlock(new BlockWaterCandle(), "water_candle");
        playerLeash = GameRegistry.registerBlock(new BlockPlayerLeash(), ItemBlockPlayerLeash.class, "player_leash");
        beamFormer = (AEBaseBlock) GameRegistry.registerBlock(new BlockBeamFormer(), "beam_former");
        direPatternEncoder = GameRegistry.registerBlock(new BlockDirePatternEncoder(), "dire_pattern_encoder");
        meChisel = GameRegistry.registerBlock(new BlockMEChisel(), "me_chisel");
        superInterface = GameRegistry
            .registerBlock(new BlockSuperInterface(), ItemBlockSuperInterface.class, "super_interface");
        // Set right after registration, because the ItemStack needs the registered block.
        GTNLItemList.SuperInterface.set(new ItemStack(superInterface));
        superDualInterface = GameRegistry
            .registerBlock(new BlockSuperDualInterface(), ItemBlockSuperDualInterface.class, "super_dual_interface");
        GTNLItemList.SuperDualInterface.set(new ItemStack(superDualInterface));
        // Three blocks share BlockEssentiaContainer and differ only in the name and the tile
        // constructor reference they are given.
        essentiaHatch = GameRegistry
            .registerBlock(new BlockEssentiaContainer("essentia_hatch", TileEntityEssentiaHatch::new), "essentia_hatch");
        multiEssentiaInputHatch = GameRegistry.registerBlock(
            new BlockEssentiaContainer("multi_essentia_input_hatch", TileEntityMultiEssentiaInputHatch::new),
            "multi_essentia_input_hatch");
        multiEssentiaJar = GameRegistry.registerBlock(new BlockMultiEssentiaJar(), "multi_essentia_jar");
        multiEssentiaTube = GameRegistry.registerBlock(
            new BlockEssentiaContainer("multi_essentia_tube", TileEntityMultiEssentiaTube::new), "multi_essentia_tube");
        dimensionRespawnAnchor = GameRegistry.registerBlock(new BlockDimensionRespawnAnchor(), "dimension_respawn_anchor");
        // Empty anonymous subclass of Block, giving a plain block with no behavior of its own
        // beyond its material and the name string passed to func_149663_c.
        superDenseEnergyCell = GameRegistry.registerBlock(
            new Block(Material.field_151573_f) {}.func_149663_c("gtnl.super_dense_energy_cell"), "super_dense_energy_cell");
    }

    /**
     * Tile ids carry the "gtnl." prefix. Saved tiles are matched to their class by these strings,
     * so the strings must not change once worlds exist.
     */
    public static void registryTiles() {
        GameRegistry.registerTileEntity(TileEntityWaterCandle.class, "gtnl.water_candle");
        GameRegistry.registerTileEntity(TileEntityDimensionRespawnAnchor.class, "gtnl.dimension_respawn_anchor");
        GameRegistry.registerTileEntity(TileEntityBeamFormer.class, "gtnl.beam_former");
        GameRegistry.registerTileEntity(TileEntitySuperInterface.class, "gtnl.super_interface");
        GameRegistry.registerTileEntity(TileEntitySuperDualInterface.class, "gtnl.super_dual_interface");
        GameRegistry.registerTileEntity(TileEntityDirePatternEncoder.class, "gtnl.dire_pattern_encoder");
        GameRegistry.registerTileEntity(TileEntityMEChisel.class, "gtnl.me_chisel");
        GameRegistry.registerTileEntity(TileEntityEssentiaHatch.class, "gtnl.essentia_hatch");
        GameRegistry.registerTileEntity(TileEntityMultiEssentiaInputHatch.class, "gtnl.multi_essentia_input_hatch");
        GameRegistry.registerTileEntity(TileEntityMultiEssentiaJar.class, "gtnl.multi_essentia_jar");
        GameRegistry.registerTileEntity(TileEntityMultiEssentiaTube.class, "gtnl.multi_essentia_tube");
    }

    public static void registryFluids() {
        // Another mod may already have made a fluid of this name; that one is shared.
        Fluid shimmer = new Fluid("shimmer");
        FluidRegistry.registerFluid(shimmer);
        shimmerFluid = FluidRegistry.getFluid("shimmer");
        // The fluid block is built over shimmerFluid, the registry's copy, so it follows whichever
        // fluid holds the name.
        shimmerBlock = GameRegistry.registerBlock(
            new BlockFluidClassic(shimmerFluid, Material.field_151586_h).func_149663_c("gtnl.shimmer"), "shimmer");
    }

    /**
     * Loader entry named "blocks" that does all of this class's registration in preInit.
     */
    public static class Card implements IContentLoader {

        @Override
        public String name() {
            return "blocks";
        }

        @Override
        public void preInit() {
            registryFluids();
            registryBlocks();
            registryTiles();
        }
    }
}
