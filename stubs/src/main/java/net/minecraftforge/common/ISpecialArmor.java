// Stand-in for Forge 1.7.10's ISpecialArmor: only what this mod calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;

public interface ISpecialArmor {

    ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot);

    int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot);

    void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot);

    class ArmorProperties {

        public int Priority;
        public int AbsorbMax;
        public double AbsorbRatio;
        public int Slot;

        public ArmorProperties(int priority, double ratio, int max) {
            Priority = priority;
            AbsorbRatio = ratio;
            AbsorbMax = max;
        }

        /**
         * Forge's armour step for a player's hit: each worn piece gives its properties (an ISpecialArmor asks its
         * item, plain armour its value when the damage can be blocked). Higher priorities absorb first; within one
         * priority the ratios are scaled down to a whole when they sum past it, and each absorbs at most its
         * maximum (in 1/25 of a point). The pieces that absorbed take wear. Returns the damage left.
         */
        public static float ApplyArmor(EntityLivingBase entity, ItemStack[] inventory, DamageSource source, double damage) {
            damage *= 25.0D;
            List<ArmorProperties> props = new ArrayList<>();
            for (int slot = 0; slot < inventory.length; slot++) {
                ItemStack stack = inventory[slot];
                if (stack == null) continue;
                ArmorProperties prop = null;
                if (stack.func_77973_b() instanceof ISpecialArmor armor) {
                    ArmorProperties given = armor.getProperties(entity, stack, source, damage / 25.0D, slot);
                    prop = new ArmorProperties(given.Priority, given.AbsorbRatio, given.AbsorbMax);
                } else if (stack.func_77973_b() instanceof ItemArmor armor && !source.func_76363_c()) {
                    prop = new ArmorProperties(0, armor.field_77879_b / 25.0D,
                        armor.func_77612_l() + 1 - stack.func_77960_j());
                }
                if (prop == null) continue;
                prop.Slot = slot;
                props.add(prop);
            }
            props.sort(Comparator.comparingInt((ArmorProperties p) -> p.Priority).reversed());
            for (int start = 0, end; start < props.size() && damage > 0.0D; start = end) {
                double total = 0.0D;
                for (end = start; end < props.size() && props.get(end).Priority == props.get(start).Priority; end++) {
                    total += props.get(end).AbsorbRatio;
                }
                double absorbed = 0.0D;
                for (int i = start; i < end; i++) {
                    ArmorProperties prop = props.get(i);
                    double absorb = Math.min(damage * (total > 1.0D ? prop.AbsorbRatio / total : prop.AbsorbRatio), prop.AbsorbMax);
                    if (absorb <= 0.0D) continue;
                    absorbed += absorb;
                    ItemStack stack = inventory[prop.Slot];
                    int wear = (int) Math.max(1.0D, absorb / 25.0D);
                    if (stack.func_77973_b() instanceof ISpecialArmor armor) armor.damageArmor(entity, stack, source, wear, prop.Slot);
                    else stack.func_77972_a(wear, entity);
                    if (stack.field_77994_a <= 0) inventory[prop.Slot] = null;
                }
                damage -= absorbed;
            }
            return (float) (Math.max(0.0D, damage) / 25.0D);
        }
    }
}
