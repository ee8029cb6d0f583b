/*
 * Each check drills one batch of blocks from a square ring at the current radius around the column
 * above the controller, scanning from 48 blocks up down to 2 blocks above it. A batch holds up to
 * the configured number of blocks. Each drilled block becomes an item stack of that block and its
 * metadata and is taken from the world; the batch is output after a 20-tick cycle at a fixed draw.
 * When a ring yields nothing, the radius grows within the same check up to 16, and after that
 * every check reports no recipe. startReset raises a flag that the next check turns into a restart
 * at radius 0, and both the flag and the radius are kept in NBT.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_X;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Y;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Z;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_PIECE;

import com.evrerio.gtnl.common.gui.modularui.multiblock.MeteorMinerGui;
import com.evrerio.gtnl.common.machine.tooltip.GTNLMultiblockTooltipBuilder;
import com.evrerio.gtnl.config.MachineConfig;
import com.evrerio.gtnl.utils.StructureUtils;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.HatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;

import java.util.ArrayList;
import java.util.List;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * Drills out the meteor above it ring by ring; startReset sends the drill back to the first ring.
 */
public class MeteorMiner extends MTEExtendedPowerMultiBlockBase<MeteorMiner> {

    private static final int CASING_META = 2;
    private static final int MIN_CASINGS = 16;
    /**
     * The largest ring radius; radius 16 spans a 33 by 33 square.
     */
    private static final int MAX_RADIUS = 16;
    /**
     * The top of the scan, measured in blocks above the controller.
     */
    private static final int MAX_HEIGHT = 48;
    private static final int CYCLE_TICKS = 20;

    private IStructureDefinition<MeteorMiner> definition;
    private int casingCount;

    /**
     * Set by startReset and consumed at the start of the next check; it is saved so that a pending
     * reset survives a reload.
     */
    private boolean resetPending;
    /**
     * The ring being drilled; 0 is the single column straight above the controller.
     */
    private int currentRadius;

    public MeteorMiner(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public MeteorMiner(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new MeteorMiner(this.mName);
    }

    /**
     * Stops the current run and starts the drilling again from the innermost ring.
     */
    public void startReset() {
        resetPending = true;
        currentRadius = 0;
        // Clearing progress and outputs drops the running cycle, so its drilled items are not
        // delivered.
        mMaxProgresstime = 0;
        mProgresstime = 0;
        mOutputItems = null;
        if (getBaseMetaTileEntity() != null) {
            getBaseMetaTileEntity().func_70296_d();
        }
    }

    @Override
    public IStructureDefinition<MeteorMiner> getStructureDefinition() {
        if (definition == null) {
            definition = StructureUtils.casingCube(MeteorMiner.class, CASING_META, machine -> machine.casingCount++,
                HatchElement.OutputBus, HatchElement.Energy.or(HatchElement.ExoticEnergy), HatchElement.Maintenance);
        }
        return definition;
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        buildPiece(CUBE_PIECE, stackSize, hintsOnly, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z);
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        // Reset before checkPiece so that only casings counted during this check are tallied.
        casingCount = 0;
        if (!checkPiece(CUBE_PIECE, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z, errors)) {
            return;
        }
        checkCasingMin(errors, casingCount, MIN_CASINGS);
        checkHatchMin(errors, HatchElement.OutputBus, 1);
        checkHasAnyEnergy(errors);
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        if (resetPending) {
            resetPending = false;
            currentRadius = 0;
        }
        // A fixed draw, taken from index 2 of GTValues.V, that is also the minimum maximum input
        // required.
        long eut = GTValues.V[2];
        if (eut > getMaxInputEu()) {
            return CheckRecipeResultRegistry.insufficientPower(eut);
        }
        // The ring at the current radius around the column above the machine is drilled top down;
        // an empty ring moves the drill one ring outwards.
        IGregTechTileEntity base = getBaseMetaTileEntity();
        World world = base.getWorld();
        // At least one block is drilled per cycle, even when the config holds zero or less.
        int blocksPerCycle = Math.max(1, MachineConfig.meteor_miner.meteorMinerMaxBlockPerCycle);
        List<ItemStack> drops = new ArrayList<>();
        // The ring keeps widening within one check until a ring yields blocks or the radius passes
        // MAX_RADIUS.
        while (drops.isEmpty() && currentRadius <= MAX_RADIUS) {
            // Every loop also stops once the batch is full, so a full batch leaves the rest of the
            // ring for later checks at the same radius.
            for (int y = base.getYCoord() + MAX_HEIGHT; y > base.getYCoord() + 1 && drops.size() < blocksPerCycle; y--) {
                for (int dx = -currentRadius; dx <= currentRadius && drops.size() < blocksPerCycle; dx++) {
                    for (int dz = -currentRadius; dz <= currentRadius && drops.size() < blocksPerCycle; dz++) {
                        // Only cells on the ring's border are drilled: radius 2 visits the 25
                        // cells of a 5 by 5 square and keeps the 16 that lie at distance 2.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != currentRadius) continue;
                        int x = base.getXCoord() + dx, z = base.getZCoord() + dz;
                        Block block = world.func_147439_a(x, y, z);
                        // Air and blocks with negative hardness are skipped.
                        if (world.func_147437_c(x, y, z) || block.func_149712_f(world, x, y, z) < 0) continue;
                        drops.add(new ItemStack(block, 1, world.func_72805_g(x, y, z)));
                        world.func_147468_f(x, y, z);
                    }
                }
            }
            // The drill leaves a ring only after a full scan of it found nothing.
            if (drops.isEmpty()) currentRadius++;
        }
        // Reached once the radius exceeds 16; the radius stays there until a reset.
        if (drops.isEmpty()) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        this.mOutputItems = drops.toArray(new ItemStack[0]);
        this.mMaxProgresstime = CYCLE_TICKS;
        this.mEfficiency = 10_000;
        this.mEfficiencyIncrease = 10_000;
        this.lEUt = -eut;
        this.func_70296_d();
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        return new GTNLMultiblockTooltipBuilder().addAutoTooltip(this)
            .toolTipFinisher();
    }

    @Override
    protected MTEMultiBlockBaseGui<MeteorMiner> getGui() {
        return new MeteorMinerGui(this);
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        tag.func_74757_a("resetPending", resetPending);
        tag.func_74768_a("currentRadius", currentRadius);
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        resetPending = tag.func_74767_n("resetPending");
        currentRadius = tag.func_74762_e("currentRadius");
    }
}
