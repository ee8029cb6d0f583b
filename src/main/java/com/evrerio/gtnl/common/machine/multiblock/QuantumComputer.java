package com.evrerio.gtnl.common.machine.multiblock;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;

import com.evrerio.gtnl.utils.ECraftingCPUCluster;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Gives its ME network crafting CPUs: one virtual CPU waits for a job, and each submitted job gets a
 * CPU of its own (ECraftingCPUCluster) that is dropped when the job is done.
 */
public class QuantumComputer extends MTEExtendedPowerMultiBlockBase<QuantumComputer>
    implements IGridProxyable, IActionHost {

    private final Set<ECraftingCPUCluster> virtualCPUs = new LinkedHashSet<>();
    private final Set<ECraftingCPUCluster> activeCPUs = new LinkedHashSet<>();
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

    public Set<ECraftingCPUCluster> getActiveCPUs() {
        return Collections.unmodifiableSet(activeCPUs);
    }

    /**
     * A virtual CPU took a job of the given size: it becomes a working CPU and a new virtual CPU
     * takes its place.
     */
    public void onVirtualCPUSubmitJob(long bytes) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public void onCPUDestroyed(ECraftingCPUCluster cluster) {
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
        return getProxy().getNode();
    }

    @Override
    public IGridNode getActionableNode() {
        return getProxy().getNode();
    }

    @Override
    public IStructureDefinition<QuantumComputer> getStructureDefinition() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
