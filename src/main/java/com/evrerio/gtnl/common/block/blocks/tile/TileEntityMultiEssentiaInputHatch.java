package com.evrerio.gtnl.common.block.blocks.tile;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import thaumcraft.api.aspects.Aspect;

/**
 * An essentia hatch with a larger shared capacity that can also ask for missing essentia.
 */
public class TileEntityMultiEssentiaInputHatch extends TileEntityEssentiaHatch implements IMultiEssentiaContainer {

    public TileEntityMultiEssentiaInputHatch() {
        super(4096);
    }

    /**
     * Asks the connected essentia network for the given amount of an aspect: the multi-essentia
     * jars next to the hatch give what they hold, up to the room left. True when any arrived.
     */
    public boolean requestEssentia(Aspect aspect, int amount) {
        if (aspect == null || amount <= 0 || field_145850_b == null) return false;
        int wanted = Math.min(amount, getEssentiaCapacity() - getTotalAmount());
        boolean received = false;
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            if (wanted <= 0) break;
            TileEntity tile = field_145850_b.func_147438_o(field_145851_c + side.offsetX,
                field_145848_d + side.offsetY, field_145849_e + side.offsetZ);
            if (!(tile instanceof TileEntityMultiEssentiaJar jar)) continue;
            int taken = Math.min(wanted, jar.containerContains(aspect));
            if (taken <= 0 || !jar.takeFromContainer(aspect, taken)) continue;
            addToContainer(aspect, taken);
            wanted -= taken;
            received = true;
        }
        return received;
    }
}
