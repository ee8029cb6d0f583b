/*
 * Defines a glowing blaze-material shovel with 7777 durability that carries a SmeltingMode flag in
 * its NBT. Crafting the item creates the tag, sets the flag to false and gives it Fire Aspect 10.
 * Sneak-right-clicking flips the flag, re-applies the same enchantment and shows "on" or "off"
 * text on the client. Within this class the flag is only read to flip it and to pick that message.
 */
package com.cyberel.common.items;

import com.cyberel.client.ReAvaCreativeTabs;
import com.cyberel.utils.enums.ReAvaItemList;
import com.cyberel.utils.item.SubtitleDisplay;
import com.cyberel.utils.item.ToolHelper;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemSpade;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class BlazeShovel extends ItemSpade implements SubtitleDisplay {

    public BlazeShovel() {
        super(ToolHelper.BLAZE);
        this.func_77655_b("cyberel.blaze_shovel");
        this.func_77637_a(CreativeTabs.field_78040_i);
        this.func_77637_a(ReAvaCreativeTabs.CybeRel);
        this.func_111206_d("cyberel" + ":" + "blaze_shovel");
        this.func_77656_e(7777);
        // Publishes a one-item stack of this instance through the shared item list entry once
        // construction is done.
        ReAvaItemList.BlazeShovel.set(new ItemStack(this, 1));

    }

    /**
     * Always true, so the glint shows regardless of enchantments.
     */
    @Override
    public boolean hasEffect(ItemStack stack, int pass) {
        return true;
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack itemStack, EntityPlayer player, List<String> toolTip, boolean advancedToolTips) {

        toolTip.add(StatCollector.func_74838_a("cyberel.item.blaze_shovel.tooltip.00"));
    }

    @Override
    public void func_77622_d(ItemStack stack, World world, EntityPlayer player) {
        super.func_77622_d(stack, world, player);
        NBTTagCompound nbt = stack.func_77978_p();
        if (nbt == null) {
            nbt = new NBTTagCompound();
            stack.func_77982_d(nbt);
        }
        nbt.func_74757_a("SmeltingMode", false);
        updateEnchantments(stack);
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (player.func_70093_af()) {
            toggleSmeltingMode(stack);
            String messageKey;
            // Runs after the toggle, so the message reflects the value just stored.
            if (isSmeltingModeActive(stack)) {
                messageKey = StatCollector.func_74838_a("cyberel.item.blaze.smelt.on");
            } else {
                messageKey = StatCollector.func_74838_a("cyberel.item.blaze.smelt.off");
            }
            // Text is only shown in the client-side world, since showSubtitle exists only on the
            // client.
            if (world.field_72995_K) {
                showSubtitle(messageKey);
            }
        }
        return stack;
    }

    private void toggleSmeltingMode(ItemStack stack) {
        NBTTagCompound nbt = stack.func_77978_p();
        if (nbt == null) {
            nbt = new NBTTagCompound();
            stack.func_77982_d(nbt);
        }
        // A missing key counts as false, so toggling a fresh tag turns the mode on.
        boolean currentMode = nbt.func_74767_n("SmeltingMode");
        nbt.func_74757_a("SmeltingMode", !currentMode);
        updateEnchantments(stack);
    }

    private void updateEnchantments(ItemStack stack) {
        // Overwrites the Fire Aspect entry with level 10 and writes back the full map, so other
        // enchantments survive. Calling it again leaves the level at 10.
        Map<Integer, Integer> enchantments = EnchantmentHelper.func_82781_a(stack);
        enchantments.put(Enchantment.field_77334_n.field_77352_x, 10);
        EnchantmentHelper.func_82782_a(enchantments, stack);
    }

    private boolean isSmeltingModeActive(ItemStack stack) {
        NBTTagCompound nbt = stack.func_77978_p();
        // A stack without a tag counts as off, and nothing is created on read.
        return nbt != null && nbt.func_74767_n("SmeltingMode");
    }

    @SideOnly(Side.CLIENT)
    public void showSubtitle(String messageKey) {
        IChatComponent component = new ChatComponentTranslation(messageKey);
        component.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.WHITE));
        Minecraft.func_71410_x().field_71456_v.func_110326_a(component.func_150254_d(), true);
    }
}
