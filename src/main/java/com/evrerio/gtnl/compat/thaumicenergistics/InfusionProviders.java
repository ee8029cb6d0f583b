package com.evrerio.gtnl.compat.thaumicenergistics;

import appeng.api.config.Actionable;
import appeng.api.storage.IMEMonitor;
import appeng.me.GridAccessException;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

import net.minecraft.tileentity.TileEntity;

import thaumcraft.api.aspects.Aspect;

import thaumicenergistics.common.storage.AEEssentiaStack;
import thaumicenergistics.common.storage.AEEssentiaStackType;
import thaumicenergistics.common.tiles.TileAdvancedInfusionProvider;
import thaumicenergistics.common.tiles.TileEssentiaProvider;
import thaumicenergistics.common.tiles.TileInfusionProvider;

/**
 * Adapts Thaumic Energistics infusion / essentia providers for ordering,
 * taking and returning essentia.
 * <p>
 * The Thaumic Energistics classes are referenced only inside
 * {@code @Optional.Method(modid = "thaumicenergistics")} methods, and every
 * public entry point checks {@link #isAvailable()} before calling them.
 */
public class InfusionProviders {

    public static final String INFUSION_PROVIDER_NAME_KEY = "thaumicenergistics.block.infusion.provider.name";
    public static final String ADVANCED_INFUSION_PROVIDER_NAME_KEY = "thaumicenergistics.block.advanced.infusion.provider.name";

    /** Whether Thaumic Energistics is actually loaded in this game. */
    public static boolean isAvailable() {
        return Mods.ThaumicEnergistics.isModLoaded();
    }

    /** Whether {@code tile} is an essentia provider. */
    public static boolean isEssentiaProvider(TileEntity tile) {
        return tile != null && isAvailable() && essentiaProvider(tile);
    }

    /** Whether {@code tile} is an infusion provider. */
    public static boolean isInfusionProvider(TileEntity tile) {
        // A null tile gives false here too, because instanceof is false for null.
        return isAvailable() && infusionProvider(tile);
    }

    /**
     * Total essentia of the given aspect currently available to the provider's
     * own ME network, or 0 if the provider isn't usable (e.g. an advanced
     * provider with matrices attached).
     */
    public static long networkAmount(TileEntity provider, Aspect aspect) {
        // The helper is stripped when the mod is absent, so the check must run first; 0 then means
        // nothing is available.
        return isAvailable() ? amountInNetwork(provider, aspect) : 0;
    }

    /**
     * Requests {@code amount} of {@code aspect} from the provider's network.
     * Returns whether the provider accepted the order.
     */
    public static boolean order(TileEntity provider, Aspect aspect, int amount) {
        return isAvailable() && orderEssentia(provider, aspect, amount);
    }

    /**
     * Takes {@code amount} of {@code aspect} from the provider's own container.
     *
     * @return whether the full amount was taken
     */
    public static boolean take(TileEntity provider, Aspect aspect, int amount) {
        return isAvailable() && takeEssentia(provider, aspect, amount);
    }

    @Optional.Method(modid = "thaumicenergistics")
    private static boolean takeEssentia(TileEntity provider, Aspect aspect, int amount) {
        // Unlike ordering, taking does not go through usable(), so an advanced provider with
        // matrices attached can still be taken from.
        if (provider instanceof TileInfusionProvider tip) {
            if (tip.takeFromContainer(aspect, amount)) return true;
        }
        return false;
    }

    /**
     * Gives the given amount back to the provider's network.
     *
     * @return the amount the network accepted
     */
    public static long giveBack(TileEntity provider, Aspect aspect, long amount) {
        // Non-positive amounts return 0 before the network is touched, so nothing is injected and
        // no stack is built.
        return amount <= 0 || !isAvailable() ? 0 : returnEssentia(provider, aspect, amount);
    }

    /** Orders essentia through a usable infusion provider. */
    @Optional.Method(modid = "thaumicenergistics")
    private static boolean orderEssentia(TileEntity provider, Aspect aspect, int amount) {
        // usable() is evaluated first and short-circuits, so the cast only runs once the provider
        // has passed that check.
        return usable(provider) && ((TileInfusionProvider) provider).orderSomeEssentia(aspect, amount);
    }

    /**
     * Injects the given amount into the provider's own network and returns how
     * much of it was accepted.
     */
    @Optional.Method(modid = "thaumicenergistics")
    private static long returnEssentia(TileEntity provider, Aspect aspect, long amount) {
        if (provider instanceof TileInfusionProvider tip) {
            IMEMonitor<AEEssentiaStack> monitor = essentiaMonitor(tip);
            if (monitor == null) return 0;
            // MODULATE really inserts. The returned stack is the leftover that did not fit, and
            // null means all of it went in. For example, giving 100 with 30 rejected reports 70
            // accepted.
            AEEssentiaStack rejected = monitor.injectItems(
                new AEEssentiaStack(aspect, amount),
                Actionable.MODULATE,
                tip.getMachineSource());
            return amount - (rejected == null ? 0 : rejected.getStackSize());
        }

        return 0;
    }

    /**
     * Whether the provider can be used: an infusion provider, and for an
     * advanced one only while it has no matrices.
     */
    @Optional.Method(modid = "thaumicenergistics")
    private static boolean usable(TileEntity provider) {
        if (provider instanceof TileAdvancedInfusionProvider tap) {
            return tap.matrices.isEmpty();
        }
        return provider instanceof TileInfusionProvider;
    }

    // ---- Thaumic Energistics essentia providers (infusion / essentia provider
    // hatches) ----------------------------------------------------------

    @Optional.Method(modid = "thaumicenergistics")
    private static boolean essentiaProvider(TileEntity tile) {
        return tile instanceof TileEssentiaProvider;
    }

    @Optional.Method(modid = "thaumicenergistics")
    private static boolean infusionProvider(TileEntity tile) {
        return tile instanceof TileInfusionProvider;
    }

    /**
     * Non-destructively previews how much of the given essentia aspect the
     * ME network behind {@code provider} can supply, via a simulated
     * extraction.
     */
    @Optional.Method(modid = "thaumicenergistics")
    private static long amountInNetwork(TileEntity provider, Aspect aspect) {
        if (!usable(provider)) return 0;
        TileInfusionProvider tip = (TileInfusionProvider) provider;
        IMEMonitor<AEEssentiaStack> monitor = essentiaMonitor(tip);
        if (monitor == null) return 0;
        // Asking for Integer.MAX_VALUE requests everything the network holds, so the result is
        // capped at that value. SIMULATE leaves the network unchanged, so this is only a count.
        AEEssentiaStack res = monitor.extractItems(
            new AEEssentiaStack(aspect, Integer.MAX_VALUE),
            Actionable.SIMULATE,
            tip.getMachineSource());
        return res == null ? 0 : res.getStackSize();
    }

    /**
     * The provider's own ME essentia storage monitor, or null if AE2 network
     * access isn't possible.
     */
    @Optional.Method(modid = "thaumicenergistics")
    private static IMEMonitor<AEEssentiaStack> essentiaMonitor(TileInfusionProvider provider) {
        // Without grid access the proxy throws. Mapping that to null lets every caller treat it as
        // zero available or accepted.
        try {
            return provider.getProxy()
                .getStorage()
                .getMEMonitor(AEEssentiaStackType.ESSENTIA_STACK_TYPE);
        } catch (GridAccessException e) {
            return null;
        }
    }
}
