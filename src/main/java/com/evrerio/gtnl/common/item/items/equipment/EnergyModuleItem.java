/*
 * Provides the energy module item in three tiers, numbered 1-3 outward and stored as meta 0-2 on
 * the stack. Every tier is listed, because listed is not overridden. Capacities are read from
 * ItemConfig on each call rather than stored on the stack. tier(stack) returns 0 for anything that
 * is not a module, and capacity then uses the caller's fallback; the tooltip passes 0.
 */
package com.evrerio.gtnl.common.item.items.equipment;

import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.IEquipmentVariant;
import com.evrerio.gtnl.common.equipment.MetaLookup;
import com.evrerio.gtnl.config.ItemConfig;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public class EnergyModuleItem extends EquipmentVariantItem<EnergyModuleItem.Tier> {

    public EnergyModuleItem() {
        GTNLItemList.EnergyModule.set(new ItemStack(this));
    }

    public ItemStack stack(int tier) {
        // The tier is clamped by Tier.of, so stack(0) yields T1 and stack(7) yields T3.
        return stack(Tier.of(tier));
    }

    /** The module's tier (1-3), or 0 for a stack that is not an energy module (e.g. an empty slot). */
    public static int tier(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof EnergyModuleItem)) {
            return 0;
        }
        Tier tier = Tier.LOOKUP.byMeta(stack.func_77960_j());
        // Meta is shifted up by one, so meta 2 resolves to T3 and returns 3; unknown metadata
        // returns 0.
        return tier == null ? 0 : tier.meta() + 1;
    }

    /** Configured capacity for {@code tier} (1-3); other tiers use {@code fallback}. Never negative or non-finite. */
    public static double capacity(int tier, double fallback) {
        var config = ItemConfig.energyModule;
        // Tier 0 and any out-of-range tier take the caller's fallback.
        double value = switch (tier) {
            case 1 -> config.capacityT1;
            case 2 -> config.capacityT2;
            case 3 -> config.capacityT3;
            default -> fallback;
        };
        // Negative values clamp to 0, and NaN or infinite values also become 0; a configured -5
        // therefore gives 0.
        return Double.isFinite(value) ? Math.max(0d, value) : 0d;
    }

    @Override
    protected String name() {
        return "energy_module";
    }

    @Override
    protected Tier[] variants() {
        return Tier.values();
    }

    @Override
    protected MetaLookup<Tier> lookup() {
        return Tier.LOOKUP;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> tooltip, boolean advanced) {
        tooltip.add(
            StatCollector.func_74837_a(
                "item.gtnl.energy_module.tooltip",
                EquipmentEnergy.format(capacity(tier(stack), 0d))));
        tooltip.add(StatCollector.func_74838_a("item.gtnl.energy_module.install"));
    }

    public enum Tier implements IEquipmentVariant {

        T1(0),
        T2(1),
        T3(2);

        static final MetaLookup<Tier> LOOKUP = new MetaLookup<>(values());

        private final int meta;

        Tier(int meta) {
            this.meta = meta;
        }

        public static Tier of(int tier) {
            // The input is clamped to 1..TIERS and then shifted to meta, so tier 5 gives
            // min(3,5)=3 and meta 2 (T3), while tier -1 gives max(1,-1)=1 and meta 0 (T1).
            return LOOKUP.byMeta(Math.max(1, Math.min(TIERS, tier)) - 1);
        }

        @Override
        public String id() {
            // The lowercased constant name, such as t1, forms the unlocalized name and the icon
            // name, for example sciencenotleisure:energy_module_t1.
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public int meta() {
            return meta;
        }
    }

    /**
     * This is the upper bound for Tier.of; it equals the number of Tier constants, so every
     * clamped tier maps to an existing meta.
     */
    public static final int TIERS = 3;
}
