/*
 * Defines a crystal-tier pickaxe whose stacks start with Fortune III, and which a sneaking
 * right-click toggles between Fortune III and Silk Touch, showing a white on-screen message on the
 * client. It mines every block at maximum speed and accepts every block for harvesting. The
 * constructor sets the name, texture, tabs and 8888 durability and stores a one-item stack in
 * ReAvaItemList. showSubtitle is the SubtitleDisplay method that shows the toggle message.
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

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemPickaxe;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class CrystalPickaxe extends ItemPickaxe implements SubtitleDisplay
{

    public CrystalPickaxe(){
        super(ToolHelper.CRYSTAL);
        this.func_77655_b("cyberel.crystal_pickaxe");
        this.func_77637_a(CreativeTabs.field_78040_i);
        this.func_77637_a(ReAvaCreativeTabs.CybeRel);
        this.func_111206_d("cyberel:crystal_pickaxe");
        this.func_77656_e(8888);
        ReAvaItemList.CrystalPickaxe.set(new ItemStack(this, 1));
    }

    @Override
    public boolean hasEffect(ItemStack stack, int pass) {
        return true; // 启用附魔效果
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack itemStack, EntityPlayer player, List toolTip, boolean advancedToolTips){
        toolTip.add(StatCollector.func_74838_a("cyberel.item.crystal_pickaxe.tooltip.00"));
    }

    /**
     * The parent handling runs first, then the enchantment is added, so each new stack begins on
     * the Fortune side of the toggle.
     */
    @Override
    public void func_77622_d(ItemStack stack, World world, EntityPlayer player) {
        super.func_77622_d(stack, world, player);
        stack.func_77966_a(Enchantment.field_77346_s, 3); // 初始附带时运III
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (player.func_70093_af()) { // 检查玩家是否按下了潜行键
            // The stack's enchantments are read as an id-to-level map; edits only reach the stack
            // once the map is written back below.
            Map<Integer, Integer> enchantments = EnchantmentHelper.func_82781_a(stack);
            String messageKey;

            // The branch depends only on whether Fortune is present. With Fortune, the pickaxe
            // switches to Silk Touch level 1. Otherwise, including a stack with no enchantments,
            // Silk Touch is removed and Fortune 3 is set. Any other enchantments stay on the
            // stack.
            if (enchantments.containsKey(Enchantment.field_77346_s.field_77352_x)) {
                enchantments.remove(Integer.valueOf(Enchantment.field_77346_s.field_77352_x));
                enchantments.put(Enchantment.field_77348_q.field_77352_x, 1); // 切换为精准采集
                // messageKey holds text that is already translated, not the raw key, and
                // showSubtitle wraps it in ChatComponentTranslation again.
                messageKey = StatCollector.func_74838_a("cyberel.item.crystal_pickaxe.enchant.2");
            } else {
                enchantments.remove(Integer.valueOf(Enchantment.field_77348_q.field_77352_x));
                enchantments.put(Enchantment.field_77346_s.field_77352_x, 3); // 切换为时运III
                messageKey = StatCollector.func_74838_a("cyberel.item.crystal_pickaxe.enchant.1");
            }
            EnchantmentHelper.func_82782_a(enchantments, stack);

            // The enchantment swap runs on both sides, but the message is shown only on the
            // client, where the client-only showSubtitle can run.
            if (world.field_72995_K) {
                showSubtitle(messageKey);
            }
            // Returning here skips the parent right-click behaviour while sneaking.
            return stack;
        }
        return super.func_77659_a(stack, world, player);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void showSubtitle(String messageKey) {
        IChatComponent component = new ChatComponentTranslation(messageKey);
        component.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.WHITE));
        // The white-styled text is formatted to a string and handed to the client's in-game GUI
        // with the flag set to true.
        Minecraft.func_71410_x().field_71456_v.func_110326_a(component.func_150254_d(), true);
    }

    @Override
    public float getDigSpeed(ItemStack stack, Block block, int meta) {
        // Float.MAX_VALUE ignores the block and metadata, so every block breaks as fast as the
        // game allows.
        return Float.MAX_VALUE;
    }

    @Override
    public boolean canHarvestBlock(Block block, ItemStack stack) {
        // Returning true for every block means no block is refused for harvesting, whatever its
        // required tool level.
        return true;
    }
    @Override
    public int func_77619_b() {
        return 1;
    }
}
