/*
 * Defines a glowing blaze-material sword with 7777 durability that shoots the mod's blaze fireball
 * on right-click. Each use sets Fire Aspect to 10, starts the item's use animation and, on the
 * server only, spawns a fireball from the player. When the player releases the use, they get a
 * short Fire Resistance effect. The static registerEntity registers the fireball entity type under
 * the mod id.
 */
package com.cyberel.common.items;

import com.cyberel.client.ReAvaCreativeTabs;
import com.cyberel.common.entity.EntityBlazeFireball;
import com.cyberel.utils.enums.ReAvaItemList;
import com.cyberel.utils.item.ToolHelper;

import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Map;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class BlazeSword extends ItemSword {

    public BlazeSword() {
        super(ToolHelper.BLAZE);
        this.func_77655_b("cyberel.blaze_sword");
        this.func_111206_d("cyberel" + ":" + "blaze_sword");
        this.func_77637_a(CreativeTabs.field_78037_j);
        this.func_77637_a(ReAvaCreativeTabs.CybeRel);
        this.func_77656_e(7777);
        ReAvaItemList.BlazeSword.set(new ItemStack(this, 1));

    }
    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // Marks the sword as in use for its full use duration, so releasing it later triggers
        // func_77615_a.
        player.func_71008_a(stack, this.func_77626_a(stack));

        Map<Integer, Integer> enchantments = EnchantmentHelper.func_82781_a(stack);
        // Replaces any Fire Aspect level with 10 each use, keeping other enchantments.
        enchantments.put(Enchantment.field_77334_n.field_77352_x, 10);
        EnchantmentHelper.func_82782_a(enchantments, stack);

        // The fireball is spawned only on the server, so the client receives it through entity
        // tracking instead of getting a second copy.
        if (!world.field_72995_K) {
            EntityBlazeFireball fireball = new EntityBlazeFireball(world, player);
            world.func_72838_d(fireball);
        }

        return stack;
    }

    @Override
    public void func_77615_a(ItemStack stack, World worldIn, EntityPlayer playerIn, int timeLeft) {

        // Fire Resistance for 40 ticks (2 seconds) at amplifier 1, which is level II, whatever
        // timeLeft was.
        playerIn.func_70690_d(new PotionEffect(Potion.field_76426_n.field_76415_H, 40, 1));
    }

    @Override
    public boolean hasEffect(ItemStack stack, int pass) {
        return true;
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack itemStack, EntityPlayer player, List<String> toolTip, boolean advancedToolTips) {

        toolTip.add(StatCollector.func_74838_a("cyberel.item.blaze_sword.tooltip.00"));
    }

    @Override
    public void func_77622_d(ItemStack stack, World world, EntityPlayer player) {
        // On crafting, adds Fire Aspect 10 directly instead of rewriting the enchantment map.
        stack.func_77966_a(Enchantment.field_77334_n, 10);
    }

    public static void registerEntity() {
        // Registers the fireball with mod-local id 0, a tracking range of 64, an update interval
        // of 1 tick and velocity updates enabled.
        EntityRegistry.registerModEntity(EntityBlazeFireball.class, "BlazeFireBall", 0, "cyberel", 64, 1, true);
    }

}
