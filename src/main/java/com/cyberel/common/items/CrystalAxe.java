/*
 * Defines a crystal-tier axe that slows whatever it hits, deals splash damage to every other
 * living entity in a cube around the target, and loses one point of durability per hit. Holding
 * use plays a blocking animation, and letting go after more than 20 ticks gives the user a short
 * buff. The constructor sets the name, texture, tabs and 8888 durability, then stores a one-item
 * stack in ReAvaItemList.
 */
package com.cyberel.common.items;

import com.cyberel.client.ReAvaCreativeTabs;
import com.cyberel.utils.enums.ReAvaItemList;
import com.cyberel.utils.item.ToolHelper;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemAxe;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class CrystalAxe extends ItemAxe {

    public CrystalAxe() {
        super(ToolHelper.CRYSTAL);
        this.func_77655_b("cyberel.crystal_axe");
        this.func_77637_a(CreativeTabs.field_78037_j);
        this.func_77637_a(CreativeTabs.field_78040_i);
        this.func_77637_a(ReAvaCreativeTabs.CybeRel);
        this.func_111206_d("cyberel:crystal_axe");
        this.func_77656_e(8888); // 设置耐久性
        // The shared ReAvaItemList entry only exists after this constructor has run.
        ReAvaItemList.CrystalAxe.set(new ItemStack(this, 1));
    }

    @Override
    public boolean hasEffect(ItemStack stack, int pass) {
        return true; // 启用附魔效果
    }

    /**
     * On a hit, the target gets a 100-tick effect at amplifier 2, then the splash damage is
     * applied, then the axe is worn by one; returning true marks the hit as handled.
     */
    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        // 添加缓慢效果
        target.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, 100, 2));

        // 范围伤害：对目标周围10格内的其他生物造成10点伤害
        performAreaAttack(attacker, target);

        stack.func_77972_a(1, attacker);
        return true;
    }

    /**
     * The box reaches 10 blocks each way on every axis from the target, so it is a 20-block cube,
     * not a sphere: an entity offset 8 in x and 8 in z (about 11.3 away) is still hit.
     */
    private void performAreaAttack(EntityLivingBase attacker, EntityLivingBase target) {
        World world = attacker.field_70170_p;
        AxisAlignedBB area = AxisAlignedBB.func_72330_a(
                target.field_70165_t - 10, target.field_70163_u - 10, target.field_70161_v - 10,
                target.field_70165_t + 10, target.field_70163_u + 10, target.field_70161_v + 10);

        List<EntityLivingBase> entities = world.func_72872_a(EntityLivingBase.class, area);
        for (EntityLivingBase entity : entities) {
            // The attacker and the primary target are skipped, so neither takes the 10 splash
            // damage on top of the normal hit.
            if (entity != attacker && entity != target) {
                // The damage source is built from the attacker as a player, so each splash hit is
                // attributed to them.
                entity.func_70097_a(DamageSource.func_76365_a((EntityPlayer) attacker), 10.0F);
            }
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack itemStack, EntityPlayer player, List list, boolean advanced) {
        list.add(StatCollector.func_74838_a("cyberel.item.crystal_axe.tooltip.00"));
    }

    @Override
    public ItemStack func_77659_a(ItemStack itemStackIn, World worldIn, EntityPlayer player) {
        player.func_71008_a(itemStackIn, this.func_77626_a(itemStackIn)); // 开始使用物品
        return itemStackIn;
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        // At 72000 ticks, use lasts until the player lets go.
        return 72000; // 设置使用时间
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.block; // 设置动作类型为抵挡
    }

    @Override
    public void func_77615_a(ItemStack stack, World worldIn, EntityPlayer playerIn, int timeLeft) {
        // timeLeft counts down from the 72000 above, so the elapsed ticks are the difference:
        // releasing with 71970 left gives 30, which passes the check.
        int duration = this.func_77626_a(stack) - timeLeft;

        if (duration > 20) { // 使用时间超过1秒
            // The buff lasts 40 ticks at amplifier 1, so it ends about two seconds after release.
            playerIn.func_70690_d(new PotionEffect(Potion.field_76429_m.field_76415_H, 40, 1)); // 抗性提升效果
        }
    }
}
