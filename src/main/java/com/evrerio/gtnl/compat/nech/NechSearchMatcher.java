/*
 * Gives client code an optional search match backed by the nech mod, reached only through
 * reflection so there is no compile-time dependency. The constructor looks up the mod's API
 * singleton and its two-string contains method. Each later call goes through those handles and
 * answers false when they are missing.
 */
package com.evrerio.gtnl.compat.nech;

import com.evrerio.gtnl.ScienceNotLeisure;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Method;

@SideOnly(Side.CLIENT)
public final class NechSearchMatcher {

    /**
     * Stays null when nech is absent or the lookup fails; a null contains handle is what marks the
     * feature as off.
     */
    private Object api;
    private Method contains;

    public NechSearchMatcher() {
        // Without the mod nothing is looked up, so contains stays null and every match returns
        // false.
        if (!Loader.isModLoaded("nech")) return;
        try {
            Class<?> type = Class.forName("com.asdflj.nech.API");
            api = type.getField("INSTANCE").get(null);
            contains = type.getMethod("contains", String.class, String.class);
        } catch (ReflectiveOperationException | LinkageError failure) {
            ScienceNotLeisure.LOG.warn("Cannot initialize optional Rework search", failure);
        }
    }

    public boolean contains(String text, String query) {
        if (contains == null) return false;
        try {
            return (boolean) contains.invoke(api, text, query);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            // Clearing the handle after the first failure turns the feature off for the rest of
            // this instance's life, so a broken API logs one warning instead of one per query.
            contains = null;
            ScienceNotLeisure.LOG.warn("Rework search failed; using literal matching", failure);
            return false;
        }
    }
}
