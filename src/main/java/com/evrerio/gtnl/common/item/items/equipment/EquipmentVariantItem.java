package com.evrerio.gtnl.common.item.items.equipment;

import com.evrerio.gtnl.common.equipment.IEquipmentVariant;
import com.evrerio.gtnl.common.equipment.MetaLookup;
import com.evrerio.gtnl.common.item.GTNLCreativeTabs;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/**
 * Base item for a family of equipment variants sharing one item id, with the variant chosen by
 * metadata. Each listed variant has its own icon {@code sciencenotleisure:<name>_<variant id>}.
 * {@code T} is the concrete variant enum.
 */
public abstract class EquipmentVariantItem<T extends IEquipmentVariant> extends Item {

    protected EquipmentVariantItem() {
        func_77655_b("gtnl." + name());
        func_77627_a(true);
        func_77656_e(0);
        func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(this, name());
    }

    /** Item/lang id, e.g. {@code "energy_module"}; also the prefix of the icon names. */
    protected abstract String name();

    /** Every variant, in meta order. */
    protected abstract T[] variants();

    /** Resolves a stack's variant from its metadata. */
    protected abstract MetaLookup<T> lookup();

    /** Whether a variant is offered as a creative-tab entry and gets its own icon. */
    protected boolean listed(T variant) {
        return true;
    }

    /** A one-item stack of {@code variant}. */
    public ItemStack stack(T variant) {
        return new ItemStack(this, 1, variant.meta());
    }

    /** e.g. {@code item.gtnl.energy_module.t1}; unknown metadata falls back to variant 0. */
    @Override
    public String func_77667_c(ItemStack stack) {
        T variant = lookup().byMeta(stack.func_77960_j());
        return "item.gtnl." + name() + "." + (variant != null ? variant : lookup().byMeta(0)).id();
    }

    @SideOnly(Side.CLIENT)
    private IIcon[] icons;

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister iconRegister) {
        icons = new IIcon[lookup().size()];
        for (T variant : variants()) {
            if (listed(variant)) {
                icons[variant.meta()] = iconRegister
                    .func_94245_a("sciencenotleisure:" + name() + "_" + variant.id());
            }
        }
    }

    /** Each variant has its own file; an unregistered icon falls back to variant 0. */
    @SideOnly(Side.CLIENT)
    public IIcon func_77617_a(int meta) {
        IIcon icon = icons[Math.max(0, Math.min(icons.length - 1, meta))];
        return icon != null ? icon : icons[0];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_150895_a(Item item, CreativeTabs creativeTab, List<ItemStack> list) {
        for (T variant : variants()) {
            if (listed(variant)) {
                list.add(stack(variant));
            }
        }
    }
}
