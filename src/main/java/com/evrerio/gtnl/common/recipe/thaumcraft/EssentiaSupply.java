package com.evrerio.gtnl.common.recipe.thaumcraft;

import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.StructureUtility;
import com.gtnewhorizon.structurelib.structure.adders.ITileAdder;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityEssentiaHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaInputHatch;
import com.evrerio.gtnl.common.machine.tooltip.StructureTooltipHooks;
import com.evrerio.gtnl.compat.thaumicenergistics.InfusionProviders;
import com.evrerio.gtnl.loader.BlockLoader;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntity;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Pools the sources of essentia available to a multiblock recipe: essentia
 * hatches and infusion provider blocks (accessed through
 * {@link InfusionProviders}).
 * <p>
 * Hatches are used first and a single provider makes up the rest of each
 * aspect. Hatches are only drained once every provider draw has succeeded;
 * if a provider refuses mid-draw, essentia already taken is returned to its
 * provider or, failing that, to the hatches, and commits are paused for
 * {@link #COMMIT_COOLDOWN_TICKS}.
 */
public class EssentiaSupply {

    /** Ticks commits are suspended after an unexpected draw failure. */
    private static final int COMMIT_COOLDOWN_TICKS = 20 * 10;

    private final List<TileEntityEssentiaHatch> hatches = new ObjectArrayList<>();
    private final List<TileEntity> providers = new ObjectArrayList<>();
    /** Essentia is not drawn before this world time after a failed transfer. */
    private long commitBlockedUntil;
    private final String machineName;

    public EssentiaSupply(String machineName) {
        this.machineName = machineName;
    }

    /** Essentia hatch element, described as the essentia hatch and multi essentia input hatch. */
    public static <T> IStructureElement<T> hatchElement(BiPredicate<T, TileEntityEssentiaHatch> adder, Block hintBlock,
        int hintMeta) {
        return StructureTooltipHooks.describeAsHatch(
            StructureUtility.ofSpecificTileAdder(adder, TileEntityEssentiaHatch.class, hintBlock, hintMeta),
            BlockLoader.essentiaHatch.func_149739_a() + ".name",
            BlockLoader.multiEssentiaInputHatch.func_149739_a() + ".name");
    }

    /**
     * Provider block element, described as the infusion provider blocks only
     * while infusion providers are available.
     */
    public static <T> IStructureElement<T> providerElement(ITileAdder<T> adder, Block hintBlock, int hintMeta) {
        IStructureElement<T> element = StructureUtility.ofTileAdder(adder, hintBlock, hintMeta);
        if (!InfusionProviders.isAvailable()) return element;
        return StructureTooltipHooks.describeAsHatch(element, "thaumicenergistics.block.infusion.provider.name",
            "thaumicenergistics.block.advanced.infusion.provider.name");
    }

    public void clear() {
        hatches.clear();
        providers.clear();
    }

    public boolean isEmpty() {
        return hatches.isEmpty() && providers.isEmpty();
    }

    public boolean addHatch(TileEntityEssentiaHatch hatch) {
        // Null, invalid or already added hatches are rejected, so each hatch is counted and
        // drained only once.
        if (hatch == null || hatch.func_145837_r() || hatches.contains(hatch)) return false;
        return hatches.add(hatch);
    }

    public boolean addProvider(TileEntity tile) {
        if (tile == null || tile.func_145837_r() || providers.contains(tile)) return false;
        // Tiles that are not infusion providers are refused even when they pass the other checks.
        return InfusionProviders.isInfusionProvider(tile) && providers.add(tile);
    }

    /** True while a failed transfer's cooldown is still running. */
    public boolean isCommitBlocked(long worldTime) {
        // commitBlockedUntil starts at 0, so a new supply is not blocked for any non-negative
        // world time.
        return worldTime < commitBlockedUntil;
    }

    /** Most whole crafts of {@code requiredAspects} the sources can cover, never above {@code limit}. */
    public int getAffordableCrafts(AspectList requiredAspects, int limit) {
        if (requiredAspects == null || limit <= 0) return 0;
        Aspect[] aspects = snapshotAspects(requiredAspects);
        if (aspects == null) return 0;
        // The count starts at limit, and each aspect can only lower it.
        long affordable = limit;
        for (Aspect aspect : aspects) {
            if (aspect == null) continue;
            int amount = requiredAspects.getAmount(aspect);
            if (amount <= 0) continue;
            // Only the single richest provider counts, not the sum of all providers, because
            // consume takes each aspect's shortfall from one provider alone. The estimate
            // therefore never promises more than consume can draw.
            long available = getStoredInHatches(aspect) + getMaximumProviderAmount(aspect);
            affordable = Math.min(affordable, available / amount);
            if (affordable <= 0) return 0;
        }
        return (int) affordable;
    }

    /**
     * Draws {@code crafts} worth of {@code requiredAspects}, hatches first with
     * a provider making up the shortfall. The whole draw is planned before any
     * essentia leaves its source.
     *
     * @return true if the recipe is now fully paid for.
     */
    public boolean consume(AspectList requiredAspects, int crafts, long worldTime) {
        if (requiredAspects == null || crafts <= 0) return false;
        Aspect[] aspects = snapshotAspects(requiredAspects);
        // Aspects that could not be read count as unaffordable, so nothing is drawn.
        if (aspects == null) return false;

        int count = aspects.length;
        long[] fromHatches = new long[count];
        long[] fromProvider = new long[count];
        TileEntity[] selectedProviders = new TileEntity[count];

        for (int i = 0; i < count; i++) {
            Aspect aspect = aspects[i];
            if (aspect == null) continue;
            int amount = requiredAspects.getAmount(aspect);
            if (amount <= 0) continue;

            // The product is done in long so that a large amount times a large craft count cannot
            // overflow int.
            long required = (long) amount * crafts;
            fromHatches[i] = Math.min(required, getStoredInHatches(aspect));
            // Hatches are used first and the provider covers the rest. For example, 5 per craft
            // and 3 crafts need 15; if the hatches hold 9, the provider must give 6.
            fromProvider[i] = required - fromHatches[i];
            if (fromProvider[i] > 0) {
                selectedProviders[i] = findProvider(aspect, fromProvider[i]);
                // The draw is refused here, before anything has been taken, so an early return
                // needs no refund. The provider share is later cast to int, so it must fit.
                if (selectedProviders[i] == null || fromProvider[i] > Integer.MAX_VALUE) return false;
            }
        }

        // drawn is the index of the first aspect not yet taken. Aspects with no provider share
        // count as drawn at once.
        int drawn = 0;
        while (drawn < count) {
            if (fromProvider[drawn] <= 0
                || takeFromProvider(selectedProviders[drawn], aspects[drawn], (int) fromProvider[drawn])) {
                drawn++;
                continue;
            }

            // A provider refused mid-draw. Return what was already taken to its
            // provider or, failing that, to the hatches, then pause commits.
            long refunded = 0;
            // Only entries before drawn were actually taken from a provider, so only those are
            // refunded.
            for (int i = 0; i < drawn; i++) {
                if (fromProvider[i] <= 0) continue;
                refunded += refund(selectedProviders[i], aspects[i], fromProvider[i]);
            }
            // This pauses commits for 200 ticks from the time of the failed draw.
            commitBlockedUntil = worldTime + COMMIT_COOLDOWN_TICKS;
            ScienceNotLeisure.LOG.warn(
                "{}: essentia provider failed to supply {}, returned the essentia already taken ({} could not be placed), pausing for {} ticks",
                machineName,
                aspects[drawn].getTag(),
                refunded,
                COMMIT_COOLDOWN_TICKS);
            return false;
        }

        // Hatches are drained only after every provider draw has succeeded, so a refused draw
        // never leaves hatch essentia spent.
        for (int i = 0; i < count; i++) {
            if (fromHatches[i] > 0) drainHatches(aspects[i], fromHatches[i]);
        }
        return true;
    }

    /** Asks hatches and providers to import essentia towards covering a whole-batch shortfall. */
    public void requestShortfall(AspectList requiredAspects, int crafts) {
        if (requiredAspects == null || crafts <= 0) return;
        if (!InfusionProviders.isAvailable()) return;
        Aspect[] aspects = snapshotAspects(requiredAspects);
        if (aspects == null) return;
        for (Aspect aspect : aspects) {
            if (aspect == null) continue;
            int amount = requiredAspects.getAmount(aspect);
            if (amount <= 0) continue;

            // Stock from the hatches and from the best single provider is subtracted first, so
            // only the part nothing could cover is requested.
            long shortfall = (long) amount * crafts - getStoredInHatches(aspect) - getMaximumProviderAmount(aspect);
            if (shortfall <= 0) continue;

            int requested = (int) Math.min(Integer.MAX_VALUE, shortfall);
            // Hatches and providers are each asked for the full shortfall, and only the first one
            // that accepts is used.
            requestFromHatches(aspect, requested);
            orderFromProviders(aspect, requested);
        }
    }

    private void requestFromHatches(Aspect aspect, int amount) {
        for (TileEntityEssentiaHatch hatch : hatches) {
            // Only multi essentia input hatches can request essentia. Plain hatches are skipped.
            if (!(hatch instanceof TileEntityMultiEssentiaInputHatch multiHatch) || hatch.func_145837_r()) continue;
            if (multiHatch.requestEssentia(aspect, amount)) return;
        }
    }

    private void orderFromProviders(Aspect aspect, int amount) {
        for (TileEntity provider : providers) {
            if (provider == null || provider.func_145837_r()) continue;
            if (InfusionProviders.order(provider, aspect, amount)) return;
        }
    }

    private Aspect[] snapshotAspects(AspectList requiredAspects) {
        try {
            return requiredAspects.getAspects();
        } catch (ConcurrentModificationException e) {
            // The recipe aspects changed while being read; treat as insufficient.
            ScienceNotLeisure.LOG.warn("{}: concurrent modification in recipe aspects, treating as insufficient",
                machineName,
                e);
            return null;
        }
    }

    private long getStoredInHatches(Aspect aspect) {
        long stored = 0;
        for (TileEntityEssentiaHatch hatch : hatches) {
            if (hatch == null || hatch.func_145837_r()) continue;
            stored += hatch.containerContains(aspect);
        }
        return stored;
    }

    private void drainHatches(Aspect aspect, long amount) {
        long remaining = amount;
        for (TileEntityEssentiaHatch hatch : hatches) {
            if (remaining <= 0) return;
            if (hatch == null || hatch.func_145837_r()) continue;
            int removed = (int) Math.min(remaining, hatch.containerContains(aspect));
            if (removed <= 0) continue;
            // If a hatch refuses the reduction, remaining is unchanged and the next hatch is
            // tried. If the hatches run short, less than amount is drained, without any signal.
            if (hatch.reduceStoredEssentia(aspect, removed)) remaining -= removed;
        }
    }

    /** Returns {@code amount} of essentia to the provider first, then hatches; yields what neither could hold. */
    private long refund(TileEntity provider, Aspect aspect, long amount) {
        long remaining = amount;
        remaining -= returnToProvider(provider, aspect, remaining);
        remaining -= refundToHatches(aspect, remaining);
        return remaining;
    }

    private int refundToHatches(Aspect aspect, long amount) {
        // The amount is capped at Integer.MAX_VALUE. Any excess is not counted as placed, so
        // refund reports it as left over.
        int remaining = (int) Math.min(Integer.MAX_VALUE, amount);
        int total = remaining;
        for (TileEntityEssentiaHatch hatch : hatches) {
            if (remaining <= 0) break;
            if (hatch == null || hatch.func_145837_r()) continue;
            // addToContainer returns what did not fit, and the next hatch is offered that
            // leftover.
            remaining = hatch.addToContainer(aspect, remaining);
        }
        return total - remaining;
    }

    private long returnToProvider(TileEntity provider, Aspect aspect, long amount) {
        return InfusionProviders.giveBack(provider, aspect, amount);
    }

    private long getMaximumProviderAmount(Aspect aspect) {
        long maximum = 0;
        for (TileEntity provider : providers) {
            if (provider == null || provider.func_145837_r()) continue;
            maximum = Math.max(maximum, getProviderAmount(provider, aspect));
        }
        return maximum;
    }

    /** Provider with the most of {@code aspect}; null unless one alone holds enough. */
    private TileEntity findProvider(Aspect aspect, long required) {
        // Only a provider that alone holds at least required is chosen, preferring the largest. On
        // a tie the earlier provider in the list wins.
        TileEntity selected = null;
        long maximum = 0;
        for (TileEntity provider : providers) {
            if (provider == null || provider.func_145837_r()) continue;
            long available = getProviderAmount(provider, aspect);
            if (available >= required && available > maximum) {
                selected = provider;
                maximum = available;
            }
        }
        return selected;
    }

    private long getProviderAmount(TileEntity provider, Aspect aspect) {
        return InfusionProviders.networkAmount(provider, aspect);
    }

    private boolean takeFromProvider(TileEntity provider, Aspect aspect, int amount) {
        return InfusionProviders.take(provider, aspect, amount);
    }
}
