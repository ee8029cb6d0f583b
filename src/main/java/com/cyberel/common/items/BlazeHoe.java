/*
 * Defines a glowing blaze-material hoe with 7777 durability that turns soul sand into the mod's
 * soul farmland block. When the item is crafted, its stack gets an NBT tag with SmeltingMode set
 * to false. Sneak-right-clicking flips that flag and reports the new state as on-screen text. Both
 * the crafting hook and the toggle go through updateEnchantments, which sets Fire Aspect to level
 * 10 whatever the flag holds.
 */
package com.cyberel.common.items;

import com.cyberel.client.ReAvaCreativeTabs;
import com.cyberel.common.BlockLoader;
import com.cyberel.utils.enums.ReAvaItemList;
import com.cyberel.utils.item.SubtitleDisplay;
import com.cyberel.utils.item.ToolHelper;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSoulSand;
import net.minecraft.client.Minecraft;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class BlazeHoe extends ItemHoe implements SubtitleDisplay {
    public BlazeHoe() {
        super(ToolHelper.BLAZE);
        this.func_77655_b("cyberel.blaze_hoe");
        this.func_77637_a(CreativeTabs.field_78040_i);
        this.func_77637_a(ReAvaCreativeTabs.CybeRel);
        this.func_111206_d("cyberel:blaze_hoe");
        this.func_77656_e(7777);
        // Publishes a one-item stack of this instance through the shared item list entry.
        ReAvaItemList.BlazeHoe.set(new ItemStack(this, 1));
    }

    /**
     * Always true, so the stack draws the enchantment glint even before it has any enchantment.
     */
    @Override
    public boolean hasEffect(ItemStack stack, int pass) {
        return true;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack itemStack, EntityPlayer player, List<String> toolTip, boolean advancedToolTips) {
        toolTip.add(StatCollector.func_74838_a("cyberel.item.blaze_hoe.tooltip.00"));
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
            // The flag is read after the flip, so the message shows the new state. For example, a
            // stack with no tag reads false, is flipped to true and gets the "on" text.
            if (isSmeltingModeActive(stack)) {
                messageKey = StatCollector.func_74838_a("cyberel.item.blaze.smelt.on");
            } else {
                messageKey = StatCollector.func_74838_a("cyberel.item.blaze.smelt.off");
            }
            // showSubtitle is client-only code, so it is called only when this is the client-side
            // world.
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
        // A missing key reads as false, so the first toggle on a fresh tag stores true.
        boolean currentMode = nbt.func_74767_n("SmeltingMode");
        nbt.func_74757_a("SmeltingMode", !currentMode);
        updateEnchantments(stack);
    }

    private void updateEnchantments(ItemStack stack) {
        // put replaces any existing Fire Aspect entry, so repeated calls keep it at level 10
        // instead of raising it. Other enchantments are read and written back as they were.
        Map<Integer, Integer> enchantments = EnchantmentHelper.func_82781_a(stack);
        enchantments.put(Enchantment.field_77334_n.field_77352_x, 10);
        EnchantmentHelper.func_82782_a(enchantments, stack);
    }

    private boolean isSmeltingModeActive(ItemStack stack) {
        NBTTagCompound nbt = stack.func_77978_p();
        // Checks for null instead of creating a tag, so reading the flag never changes the stack.
        return nbt != null && nbt.func_74767_n("SmeltingMode");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void showSubtitle(String messageKey) {
        // Wraps the text in a translation component, colours it white and passes its formatted
        // text to the in-game HUD overlay.
        IChatComponent component = new ChatComponentTranslation(messageKey);
        component.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.WHITE));
        Minecraft.func_71410_x().field_71456_v.func_110326_a(component.func_150254_d(), true);
    }

    @Override
    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        Block block = world.func_147439_a(x, y, z);
        if (block instanceof BlockSoulSand) {
            world.func_147449_b(x, y, z, BlockLoader.BlockSoulFarmland);
            stack.func_77972_a(1, player);
            // The sound plays at the block centre using the farmland's step sound, with volume (v
            // + 1) / 2 and pitch p * 0.8. For example, v = 1.0 and p = 1.0 give volume 1.0 and
            // pitch 0.8.
            world.func_72908_a(x + 0.5, y + 0.5, z + 0.5, BlockLoader.BlockSoulFarmland.field_149762_H.func_150498_e(), (BlockLoader.BlockSoulFarmland.field_149762_H.func_150497_c() + 1.0F) / 2.0F, BlockLoader.BlockSoulFarmland.field_149762_H.func_150494_d() * 0.8F);
            return true;
        }
        return false;
    }
}
