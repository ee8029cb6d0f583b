/*
 * Creates a disposable copy of a multiblock machine, attached to a fresh base tile entity that
 * carries the source's meta-tile ID, and passes it to a caller's read function. withProbe takes a
 * lock for the source's class and then calls create. create rejects unregistered sources, asks
 * newMetaEntity for a new instance and checks that the copy is separate from the source and not
 * tied to the source's base.
 */
package com.evrerio.gtnl.common.machine.tooltip;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class TooltipProbeFactory {

    /**
     * One lock object per concrete machine class, made on first use and never removed;
     * computeIfAbsent gives every thread the same object for a class.
     */
    private static final Map<Class<?>, Object> LOCKS = new ConcurrentHashMap<>();

    private TooltipProbeFactory() {}

    public static <T extends MTEEnhancedMultiBlockBase<T>, R> R withProbe(T source, Function<T, R> read) {
        Objects.requireNonNull(source);
        Objects.requireNonNull(read);
        // Probes of the same class run one at a time, while different classes, including
        // subclasses, get separate locks.
        synchronized (LOCKS.computeIfAbsent(source.getClass(), ignored -> new Object())) {
            return read.apply(create(source));
        }
    }

    private static <T extends MTEEnhancedMultiBlockBase<T>> T create(T source) {
        IGregTechTileEntity sourceBase = source.getBaseMetaTileEntity();
        // A missing base, or an ID of zero or below, means the machine has no registry identity to
        // build the copy from.
        if (sourceBase == null || sourceBase.getMetaTileID() <= 0) {
            throw new IllegalArgumentException("A tooltip probe requires a registered machine identity");
        }

        BaseMetaTileEntity base = new BaseMetaTileEntity();
        base.setMetaTileID((short) sourceBase.getMetaTileID());
        IMetaTileEntity copy = source.newMetaEntity(base);
        // The exact class match is what makes the unchecked cast to T at the end hold.
        if (copy == null || copy == source || copy.getClass() != source.getClass()) {
            throw new IllegalStateException("newMetaEntity must create a separate instance of the same machine type");
        }

        IGregTechTileEntity copyBase = copy.getBaseMetaTileEntity();
        // The copy may come back unbound or already bound to the new base; being bound to the
        // source's base or any other base is rejected.
        if (copyBase == sourceBase || (copyBase != null && copyBase != base)) {
            throw new IllegalStateException("A tooltip probe must not reuse an existing machine base");
        }
        // Binds the base even when newMetaEntity left the copy unbound.
        copy.setBaseMetaTileEntity(base);
        return (T) copy;
    }
}
