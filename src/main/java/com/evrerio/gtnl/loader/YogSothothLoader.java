/*
 * Content loader that, during init, appends a merge recipe built from the Yog-Sothoth terminal and
 * the mini terminal to the crafting manager's shared recipe list, and on the client during
 * pre-initialization runs the Yog terminal client setup.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient;
import com.evrerio.gtnl.common.yogsothoth.YogMergeRecipe;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;

public class YogSothothLoader implements IContentLoader {

    @Override
    public String name() {
        return "yogsothoth";
    }

    /**
     * Both item fields must already hold their items when this runs, because the recipe's item
     * stacks are built from them here.
     */
    @Override
    public void init() {
        // Any storable terminal merges into a ring; the mini terminal only shows the recipe.
        CraftingManager.func_77594_a()
            .func_77592_b()
            .add(
                new YogMergeRecipe(
                    new ItemStack(ItemLoader.yogSothothTerminal),
                    new ItemStack(MiniTerminalLoader.miniTerminal)));
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void clientPreInit() {
        YogTerminalClient.init();
    }
}
