/*
 * Defines a base item that registers itself with GameRegistry under its given name during
 * construction and builds its translation keys from that name. Keys take the form item.gtnl.<name>
 * for the item and item.gtnl.<name>.<n> per stack, where n comes from the stack's func_77960_j.
 * The creative list shows only the value-0 stack, and any strings held in tooltips are appended to
 * the hover text.
 */
package com.evrerio.gtnl.common.item;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ItemAdderBasic extends Item {

    /**
     * Held per instance and mutable; when it is empty, func_77624_a adds nothing.
     */
    public List<String> tooltips = new ObjectArrayList<>();
    public String field_77774_bZ;

    public ItemAdderBasic(String aName, CreativeTabs aCreativeTabs) {
        func_77627_a(true);
        func_77656_e(0);
        func_77637_a(aCreativeTabs);
        field_77774_bZ = aName;
        // Registration happens inside the constructor, so a subclass constructor body runs only
        // after the item is already registered.
        GameRegistry.registerItem(this, field_77774_bZ);
    }

    @Override
    public int func_77647_b(int aMeta) {
        return aMeta;
    }

    @Override
    public Item func_77655_b(String aUnlocalizedName) {
        // Replaces the name that both key methods read, and returns this so calls can be chained.
        this.field_77774_bZ = aUnlocalizedName;
        return this;
    }

    @Override
    public String func_77667_c(ItemStack aItemStack) {
        // For name foo and a stack whose func_77960_j is 3, this gives item.gtnl.foo.3.
        return "item.gtnl." + this.field_77774_bZ + "." + aItemStack.func_77960_j();
    }

    @Override
    public String func_77658_a() {
        return "item.gtnl." + this.field_77774_bZ;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item aItem, CreativeTabs aCreativeTabs, List<ItemStack> aList) {
        aList.add(new ItemStack(aItem, 1, 0));
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack aItemStack, EntityPlayer aEntityPlayer, List<String> aTooltipsList,
        boolean aFlag) {
        if (!this.tooltips.isEmpty()) aTooltipsList.addAll(this.tooltips);
    }
}
