package com.evrerio.gtnl.common.part;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;

import com.evrerio.gtnl.common.item.GTNLCreativeTabs;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.function.Function;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * The item form of one of the mod's AE2 parts: a cable bus asks it for the part it places.
 */
public class PartItem extends Item implements IPartItem {

    private final Function<ItemStack, IPart> part;

    public PartItem(String name, Function<ItemStack, IPart> part, GTNLItemList entry) {
        this.part = part;
        this.func_77655_b("gtnl." + name);
        this.func_111206_d("sciencenotleisure:" + name);
        this.func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(this, name);
        entry.set(new ItemStack(this, 1));
    }

    @Override
    public IPart createPartFromItemStack(ItemStack is) {
        return part.apply(is);
    }
}
