package com.evrerio.gtnl.api.mixinHelper;

import java.util.function.Supplier;

/** Mixed into AE2's interface duality. */
public interface IDualityInterface {

    /** Runs the reader while the duality reports no custom name. */
    <T> T gtnl$withoutCustomName(Supplier<T> reader);
}
