package com.evrerio.gtnl.common.celestweave;

import com.evrerio.gtnl.common.equipment.IEquipmentVariant;
import com.evrerio.gtnl.common.equipment.MetaLookup;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.item.items.equipment.CelestweaveModuleItem;
import com.evrerio.gtnl.compat.holoinventory.HoloGlasses;
import com.evrerio.gtnl.compat.thaumcraft.CelestweaveThaumcraft;

import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.item.ItemStack;

import thaumcraft.api.IGoggles;
import thaumcraft.api.nodes.IRevealer;

/**
 * Modules for the Celestweave Set. Each one fits the pieces named by its {@link Mask} bits.
 *
 * <p>
 * A module with no {@link #newBehavior} is passive.
 */
public enum CelestweaveModule implements IEquipmentVariant {

    /**
     * meta is the module item's damage value looked up by byMeta; changing one changes which
     * module existing items stand for.
     */
    APIARIST(0, Mask.ANY),
    NIGHT_VISION(1, Mask.HEAD, CelestweaveBehaviors.NightVision::new),
    SATURATION(2, Mask.HEAD, CelestweaveBehaviors.Saturation::new),
    /**
     * Built-in, so of never returns these for a module item; the predicate picks the goggles-type
     * items they hold.
     */
    REVEALING(3, Mask.HEAD, Trait.HIDEABLE | Trait.BUILT_IN,
        stack -> stack.func_77973_b() instanceof IGoggles || stack.func_77973_b() instanceof IRevealer, null),
    HOLO(4, Mask.HEAD, Trait.HIDEABLE | Trait.BUILT_IN, HoloGlasses::isGlasses, null),
    SHIELD(5, Mask.CHEST, CelestweaveBehaviors.Shield::new),
    REFLECT(6, Mask.CHEST, CelestweaveBehaviors.Reflect::new),
    PURIFICATION(7, Mask.CHEST, CelestweaveBehaviors.Purification::new),
    HAZARD(8, Mask.CHEST),
    SOULBOUND(9, Mask.CHEST),
    REACH(10, Mask.CHEST),
    TERRASTEEL(11, Mask.CHEST, CelestweaveBehaviors.Terrasteel::new),
    BACKPACK(12, Mask.CHEST, Trait.HIDEABLE, CelestweaveBackpack::accepts, null),
    /**
     * Holds no item but is hideable and has a ticking behavior.
     */
    FLIGHT(13, Mask.LEGS, Trait.HIDEABLE, null, CelestweaveFlight::new),
    WALK_ASSIST(14, Mask.BOOTS, CelestweaveBehaviors.WalkAssist::new),
    DASH(15, Mask.BOOTS),
    DIG_AFFINITY(16, Mask.BOOTS),
    THAUMIC(17, Mask.CHEST, CelestweaveThaumcraft::new);

    public static final MetaLookup<CelestweaveModule> LOOKUP = new MetaLookup<>(values());

    /** Lower-case constant name, used as the string id. */
    public final String id = name().toLowerCase(Locale.ROOT);

    public final int meta;

    /** Bitmask over the pieces (see {@link Mask}): which pieces this module fits. */
    public final int pieceMask;

    /** Whether the module holds an item, i.e. has a predicate for the items it accepts. */
    public final boolean holdsItem;

    /** Built into the piece; {@link #of} never returns it for a module item. */
    public final boolean builtIn;

    private final int traits;
    private final Predicate<ItemStack> holds;
    private final Supplier<ICelestweaveBehavior> behavior;

    CelestweaveModule(int meta, int pieceMask) {
        this(meta, pieceMask, 0, null, null);
    }

    CelestweaveModule(int meta, int pieceMask, Supplier<ICelestweaveBehavior> behavior) {
        this(meta, pieceMask, 0, null, behavior);
    }

    CelestweaveModule(int meta, int pieceMask, int traits, Predicate<ItemStack> holds,
        Supplier<ICelestweaveBehavior> behavior) {
        this.meta = meta;
        this.pieceMask = pieceMask;
        this.traits = traits;
        this.holds = holds;
        this.behavior = behavior;
        // Derived from the predicate, so it can't disagree with accepts.
        holdsItem = holds != null;
        builtIn = (traits & Trait.BUILT_IN) != 0;
    }

    public boolean fits(int piece) {
        // Piece index maps to bit 1 << piece: 0 head, 1 chest, 2 legs, 3 boots. CHEST, 0b0010,
        // fits only piece 1.
        return piece >= 0 && piece < 4 && (pieceMask & (1 << piece)) != 0;
    }

    /** Whether the module has the {@link Trait#HIDEABLE} trait. */
    public boolean hideable() {
        return (traits & Trait.HIDEABLE) != 0;
    }

    /** Whether this module can hold the given item. */
    public boolean accepts(ItemStack stack) {
        if (holds == null || stack == null || stack.func_77973_b() == null) return false;
        // Celestweave armor and module items are never held.
        if (stack.func_77973_b() instanceof CelestweaveArmor || stack.func_77973_b() instanceof CelestweaveModuleItem)
            return false;
        return holds.test(stack);
    }

    ICelestweaveBehavior newBehavior() {
        return behavior == null ? null : behavior.get();
    }

    /** Module a module item stands for, or {@code null} for anything else and for built-in modules. */
    public static CelestweaveModule of(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof CelestweaveModuleItem)) return null;
        CelestweaveModule module = byMeta(stack.func_77960_j());
        // byMeta may find nothing for an unknown damage value.
        return module == null || module.builtIn ? null : module;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public int meta() {
        return meta;
    }

    public static CelestweaveModule byMeta(int meta) {
        return LOOKUP.byMeta(meta);
    }

    /** Piece bits for {@link #pieceMask}. */
    public static class Mask {

        public static final int HEAD = 0b0001;
        public static final int CHEST = 0b0010;
        public static final int LEGS = 0b0100;
        public static final int BOOTS = 0b1000;
        /**
         * All four piece bits set.
         */
        public static final int ANY = 0b1111;
    }

    /**
     * Distinct bits so traits combine with |, as REVEALING does.
     */
    public static class Trait {

        /** Reported by {@link #hideable()}. */
        public static final int HIDEABLE = 1;
        /** Built into the piece; no module item stands for it. */
        public static final int BUILT_IN = 2;
    }
}
