package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchDynamo;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.World;

/**
 * A dynamo hatch that swallows explosions near it and turns them into EU. MixinExplosion asks
 * absorbAround before an explosion does anything.
 */
public class ExplosionDynamoHatch extends MTEHatchDynamo {

    /** Explosions whose centre lies within this many blocks of a hatch are absorbed. */
    public static final double ABSORB_RANGE = 16.0D;

    private static final Set<ExplosionDynamoHatch> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    public ExplosionDynamoHatch(int aID, String aName, String aNameRegional, int aTier) {
        super(aID, aName, aNameRegional, aTier);
    }

    public ExplosionDynamoHatch(String aName, int aTier, String[] aDescription, ITexture[][][] aTextures) {
        super(aName, aTier, aDescription, aTextures);
    }

    @Override
    public MetaTileEntity newMetaEntity(IGregTechTileEntity aTileEntity) {
        return new ExplosionDynamoHatch(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        super.onPostTick(base, tick);
        if (base.isServerSide()) {
            synchronized (LOADED) {
                LOADED.add(this);
            }
        }
    }

    /**
     * The EU an explosion of this size gives: size squared times the tier's voltage.
     */
    public long energyFor(float size) {
        return (long) (size * size * GTValues.V[mTier]);
    }

    /**
     * Gives the explosion to the first loaded hatch in range in the same world.
     *
     * @return true when a hatch took it, so the explosion is cancelled
     */
    public static boolean absorbAround(World world, double x, double y, double z, float size) {
        if (world == null || world.field_72995_K) return false;
        synchronized (LOADED) {
            Iterator<ExplosionDynamoHatch> iterator = LOADED.iterator();
            while (iterator.hasNext()) {
                ExplosionDynamoHatch hatch = iterator.next();
                IGregTechTileEntity base = hatch.getBaseMetaTileEntity();
                if (base == null || base.isDead()) {
                    iterator.remove();
                    continue;
                }
                if (base.getWorld() != world) continue;
                double dx = base.getXCoord() + 0.5D - x;
                double dy = base.getYCoord() + 0.5D - y;
                double dz = base.getZCoord() + 0.5D - z;
                if (dx * dx + dy * dy + dz * dz > ABSORB_RANGE * ABSORB_RANGE) continue;
                base.increaseStoredEnergyUnits(hatch.energyFor(size), true);
                return true;
            }
        }
        return false;
    }
}
