/*
 * Defines one item whose stack values select sub-items. META_SET holds the registered values and
 * META_ITEM_TOOLTIPS_MAP their tooltip lines; both are static and filled through initItem. These
 * shared collections drive the creative list, icon registration and tooltips, so a value
 * registered through initItem shows up in each of them. Translation keys use a gtnl.item prefix
 * instead of the parent's item.gtnl prefix. When Avaritia is loaded, values 26 and 27 draw a halo
 * of size 10 in a fixed color with no pulse.
 */
package com.evrerio.gtnl.common.item;

import com.gtnllib.utils.MetaTooltipUtils;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.utils.ColorUtils;
import com.evrerio.gtnl.utils.item.MetaItemStackUtils;

import cpw.mods.fml.common.Optional;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import fox.spiteful.avaritia.render.IHaloRenderItem;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

@Optional.Interface(iface = "fox.spiteful.avaritia.render.IHaloRenderItem", modid = "Avaritia")
public class MetaItemAdder extends ItemAdderBasic implements IHaloRenderItem {

    public static final Int2ObjectMap<String[]> META_ITEM_TOOLTIPS_MAP = new Int2ObjectOpenHashMap<>();
    public static final IntSet META_SET = new IntOpenHashSet();
    /**
     * Shadows the parent's field of the same name; the key methods here read this final copy,
     * which is set once in the constructor.
     */
    public final String field_77774_bZ;
    public IIcon[] halo;

    public MetaItemAdder(String aName, CreativeTabs aCreativeTabs) {
        super(aName, aCreativeTabs);
        field_77774_bZ = aName;
    }

    public static ItemStack initItem(int aMeta) {
        // Delegates to MetaItemStackUtils with ItemLoader.metaItem, so that item must already be
        // assigned when this runs; META_SET is the set that the creative list and icon
        // registration iterate.
        return MetaItemStackUtils.initMetaItemStack(aMeta, ItemLoader.metaItem, META_SET);
    }

    public static ItemStack initItem(int aMeta, String[] tooltips) {
        // A null tooltips array leaves the map untouched and only creates the stack.
        if (tooltips != null) {
            MetaItemStackUtils.metaItemStackTooltipsAdd(META_ITEM_TOOLTIPS_MAP, aMeta, tooltips);
        }

        return initItem(aMeta);
    }

    @Override
    public String func_77667_c(ItemStack aItemStack) {
        return "gtnl.item." + field_77774_bZ + "." + aItemStack.func_77960_j();
    }

    @Override
    public String func_77658_a() {
        return "gtnl.item." + field_77774_bZ;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister iconRegister) {
        super.func_94581_a(iconRegister);
        // The value-0 texture serves as the item's default icon, and per-value icons are then
        // registered for each value in META_SET under the meta_item/ path.
        this.field_77791_bV = iconRegister.func_94245_a("sciencenotleisure:meta_item/0");
        MetaTooltipUtils.registerIcons(
            META_SET,
            ItemStaticDataClientOnly.META_ITEM_01_ICONS,
            iconRegister,
            "sciencenotleisure:meta_item/");

        // A single halo icon serves every halo value, because getHaloTexture returns it for any
        // stack.
        this.halo = new IIcon[1];
        this.halo[0] = iconRegister.func_94245_a("sciencenotleisure:halonoise");
    }

    @SideOnly(Side.CLIENT)
    public IIcon func_77617_a(int aMetaData) {
        return MetaTooltipUtils.getIcon(ItemStaticDataClientOnly.META_ITEM_01_ICONS, aMetaData);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack aItemStack, EntityPlayer aEntityPlayer, List<String> theTooltipsList,
        boolean aFlag) {
        MetaTooltipUtils.appendTooltips(META_ITEM_TOOLTIPS_MAP, aItemStack.func_77960_j(), theTooltipsList);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item aItem, CreativeTabs aCreativeTabs, List<ItemStack> aList) {
        // Adds stacks of ItemLoader.metaItem rather than aItem, one per value in META_SET, in the
        // set's hash order rather than the order of registration.
        for (int meta : META_SET) {
            aList.add(new ItemStack(ItemLoader.metaItem, 1, meta));
        }
    }

    @Override
    @Optional.Method(modid = "Avaritia")
    public boolean drawHalo(ItemStack stack) {
        // Only values 26 and 27 get a halo; every other value returns false.
        return switch (stack.func_77960_j()) {
            case 26, 27 -> true;
            default -> false;
        };
    }

    @Override
    @Optional.Method(modid = "Avaritia")
    public IIcon getHaloTexture(ItemStack stack) {
        return switch (stack.func_77960_j()) {
            default -> this.halo[0];
        };
    }

    @Override
    @Optional.Method(modid = "Avaritia")
    public int getHaloSize(ItemStack stack) {
        return 10;
    }

    @Override
    @Optional.Method(modid = "Avaritia")
    public boolean drawPulseEffect(ItemStack stack) {
        return false;
    }

    @Override
    @Optional.Method(modid = "Avaritia")
    public int getHaloColour(ItemStack stack) {
        return ColorUtils.itemGhostWhite.getColor();
    }
}
