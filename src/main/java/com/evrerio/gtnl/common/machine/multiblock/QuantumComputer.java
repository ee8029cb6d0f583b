/*
 * Acts as an AE2 grid host through a lazily created AENetworkProxy, joining the neighbouring grid
 * on each server tick while formed and invalidating the proxy on removal. When a structure check
 * finds no errors and no virtual CPU exists, one is created with unlimited storage. When that CPU
 * takes a job, onVirtualCPUSubmitJob caps its storage at the job's size, moves it to the working
 * set and creates a fresh virtual CPU. onCPUDestroyed drops a cluster from either set, and getCPUs
 * reports both sets only while the machine is formed.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_X;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Y;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Z;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_PIECE;

import com.evrerio.gtnl.common.machine.tooltip.GTNLMultiblockTooltipBuilder;
import com.evrerio.gtnl.utils.ECraftingCPUCluster;
import com.evrerio.gtnl.utils.StructureUtils;

import gregtech.api.enums.HatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.tileentities.machines.MTEHatchInputBusME;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.util.DimensionalCoord;
import appeng.api.util.WorldCoord;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Gives its ME network crafting CPUs: one virtual CPU waits for a job, and each submitted job gets a
 * CPU of its own (ECraftingCPUCluster) that is dropped when the job is done.
 */
public class QuantumComputer extends MTEExtendedPowerMultiBlockBase<QuantumComputer>
    implements IGridProxyable, IActionHost {

    private static final int CASING_META = 5;
    private static final int MIN_CASINGS = 16;

    private IStructureDefinition<QuantumComputer> definition;
    private int casingCount;

    /**
     * Holds the CPU waiting for a job; checkMachine and onVirtualCPUSubmitJob create it.
     */
    private final Set<ECraftingCPUCluster> virtualCPUs = new LinkedHashSet<>();
    /**
     * Holds CPUs running a job until onCPUDestroyed removes them.
     */
    private final Set<ECraftingCPUCluster> activeCPUs = new LinkedHashSet<>();
    /**
     * Created on the first call to getProxy, which every grid method goes through.
     */
    private AENetworkProxy proxy;

    public QuantumComputer(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public QuantumComputer(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new QuantumComputer(this.mName);
    }

    /** True for a CPU of this computer that still waits for its job. */
    public boolean isVirtualCPU(ECraftingCPUCluster cluster) {
        return virtualCPUs.contains(cluster);
    }

    /** The waiting CPU and the working ones, while the computer is formed. */
    public Set<ECraftingCPUCluster> getCPUs() {
        // Copies both sets into a new set, waiting CPUs first, so callers never hold the fields
        // themselves.
        Set<ECraftingCPUCluster> cpus = new LinkedHashSet<>(virtualCPUs);
        cpus.addAll(activeCPUs);
        // An unformed machine reports an immutable empty set.
        return mMachine ? cpus : Set.of();
    }

    /**
     * A virtual CPU took a job of the given size: it becomes a working CPU and a new virtual CPU
     * takes its place.
     */
    public void onVirtualCPUSubmitJob(long bytes) {
        // The CPU that took the job keeps only its job's storage while it works.
        for (ECraftingCPUCluster cluster : virtualCPUs) {
            // For example, a 4096-byte job leaves the CPU with 4096 bytes of storage instead of
            // Long.MAX_VALUE.
            cluster.setAvailableStorage(bytes);
            activeCPUs.add(cluster);
        }
        // The set is cleared only after the loop, so it is not changed during iteration; each
        // waiting CPU moves over.
        virtualCPUs.clear();
        createVirtualCPU();
        func_70296_d();
    }

    private void createVirtualCPU() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        // Both corners of the cluster are the controller position, so this needs the base tile
        // entity.
        WorldCoord coord = new WorldCoord(base.getXCoord(), base.getYCoord(), base.getZCoord());
        ECraftingCPUCluster cluster = new ECraftingCPUCluster(coord, coord);
        cluster.setVirtualCPUOwner(this);
        // Long.MAX_VALUE lets a waiting CPU accept a job of any size.
        cluster.setAvailableStorage(Long.MAX_VALUE);
        virtualCPUs.add(cluster);
    }

    public void onCPUDestroyed(ECraftingCPUCluster cluster) {
        // Removing from both sets works whichever set holds the cluster, and does nothing where it
        // is absent.
        virtualCPUs.remove(cluster);
        activeCPUs.remove(cluster);
        func_70296_d();
    }

    @Override
    public AENetworkProxy getProxy() {
        if (proxy == null) {
            proxy = new AENetworkProxy(this, "proxy", getStackForm(1), true);
        }
        return proxy;
    }

    @Override
    public IGridNode getGridNode(ForgeDirection dir) {
        // The same node serves every side, and the direction is ignored.
        return getProxy().getNode();
    }

    @Override
    public DimensionalCoord getLocation() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        return new DimensionalCoord(base.getWorld(), base.getXCoord(), base.getYCoord(), base.getZCoord());
    }

    @Override
    public void gridChanged() {}

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        super.onPostTick(base, tick);
        // Runs only on the server and only while the machine is formed, and repeats every tick.
        if (base.isServerSide() && mMachine) MTEHatchInputBusME.joinNeighbourGrid(getProxy(), base);
    }

    @Override
    public void onRemoval() {
        super.onRemoval();
        // Runs after super so the proxy is invalidated once the machine's own removal has been
        // handled.
        getProxy().invalidate();
    }

    @Override
    public IGridNode getActionableNode() {
        return getProxy().getNode();
    }

    @Override
    public IStructureDefinition<QuantumComputer> getStructureDefinition() {
        if (definition == null) {
            // casingCount is reset in checkMachine before checkPiece runs the callback.
            definition = StructureUtils.casingCube(QuantumComputer.class, CASING_META, machine -> machine.casingCount++,
                HatchElement.Energy.or(HatchElement.ExoticEnergy), HatchElement.Maintenance);
        }
        return definition;
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        buildPiece(CUBE_PIECE, stackSize, hintsOnly, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z);
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        casingCount = 0;
        if (!checkPiece(CUBE_PIECE, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z, errors)) {
            return;
        }
        checkCasingMin(errors, casingCount, MIN_CASINGS);
        // The virtual CPU created below depends on these checks adding no errors.
        checkHasAnyEnergy(errors);
        // A formed computer always offers one virtual CPU.
        if (errors.isEmpty() && virtualCPUs.isEmpty()) createVirtualCPU();
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        return new GTNLMultiblockTooltipBuilder().addAutoTooltip(this)
            .toolTipFinisher();
    }
}
