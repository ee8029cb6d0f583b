/*
 * Provides the celestweave module item, a metadata-variant item whose variants and meta lookup
 * come from the CelestweaveModule enum. The constructor binds the base stack and one stack per
 * module into GTNLItemList. Built-in modules stay out of the creative tab and get no icon of their
 * own. The tooltip adds a slots line keyed by the module's pieceMask and, for modules that hold an
 * item, the held stack's name read through CelestweaveData.
 */
package com.evrerio.gtnl.common.item.items.equipment;

import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.equipment.MetaLookup;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public class CelestweaveModuleItem extends EquipmentVariantItem<CelestweaveModule> {

    public CelestweaveModuleItem() {
        GTNLItemList.CelestweaveModule.set(new ItemStack(this));
        for (CelestweaveModule module : CelestweaveModule.values()) {
            // CELESTWEAVE_MODULE is indexed by module.meta, so every module's meta has to be a
            // valid index into that array; getWithDamage(1, meta) yields a one-item stack of that
            // variant.
            GTNLItemList.CELESTWEAVE_MODULE[module.meta].set(
                GTNLItemList.CelestweaveModule.getWithDamage(1, module.meta));
        }
    }

    @Override
    protected String name() {
        return "celestweave_module";
    }

    @Override
    protected CelestweaveModule[] variants() {
        return CelestweaveModule.values();
    }

    @Override
    protected MetaLookup<CelestweaveModule> lookup() {
        return CelestweaveModule.LOOKUP;
    }

    @Override
    protected boolean listed(CelestweaveModule module) {
        // A false result makes the base class skip the module in getSubItems and in icon
        // registration, so a built-in module's icon lookup falls back to the variant-0 icon.
        return !module.builtIn;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> tooltip, boolean advanced) {
        // The key is built from the unlocalized name, for example
        // item.gtnl.celestweave_module.<id>.tooltip, so this line appears even for unknown
        // metadata, which the base class names after variant 0.
        tooltip.add(StatCollector.func_74838_a(func_77667_c(stack) + ".tooltip"));
        CelestweaveModule module = CelestweaveModule.of(stack);
        if (module == null) {
            return;
        }
        // The key ends in the raw pieceMask number, so each mask value in use needs its own lang
        // entry.
        tooltip.add(StatCollector.func_74838_a("item.gtnl.celestweave_module.slots." + module.pieceMask));
        if (!module.holdsItem) {
            return;
        }
        // No held stack means the tooltip ends after the slots line.
        ItemStack held = CelestweaveData.heldOf(stack);
        if (held != null) {
            tooltip.add(StatCollector.func_74837_a("item.gtnl.celestweave_module.held", held.func_82833_r()));
        }
    }
}
