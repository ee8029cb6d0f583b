// Stand-in for Minecraft 1.7.10's FoodStats: only what this mod calls.
package net.minecraft.util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public class FoodStats {

    private int foodLevel = 20;
    private float foodSaturationLevel = 5.0F;
    private float foodExhaustionLevel;
    private int foodTimer;

    public void func_75122_a(int food, float saturation) {
        foodLevel = Math.min(food + foodLevel, 20);
        foodSaturationLevel = Math.min(foodSaturationLevel + food * saturation * 2.0F, foodLevel);
    }

    public void func_75118_a(EntityPlayer player) {
        if (foodExhaustionLevel > 4.0F) {
            foodExhaustionLevel -= 4.0F;
            // Difficulty is ignored here, so hunger still drains on peaceful, where the real class
            // skips it.
            if (foodSaturationLevel > 0.0F) {
                foodSaturationLevel = Math.max(foodSaturationLevel - 1.0F, 0.0F);
            } else {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
        // This stub has no naturalRegeneration check and no starvation damage at zero food, and it
        // sets health directly; the real class has both checks and heals.
        if (foodLevel >= 18 && player.func_110143_aJ() > 0.0F && player.func_110143_aJ() < player.func_110138_aP()) {
            if (++foodTimer >= 80) {
                player.func_70606_j(player.func_110143_aJ() + 1.0F);
                foodExhaustionLevel = Math.min(foodExhaustionLevel + 3.0F, 40.0F);
                foodTimer = 0;
            }
        } else {
            foodTimer = 0;
        }
    }

    public void func_75112_a(NBTTagCompound tag) {
        if (tag.func_150297_b("foodLevel", 99)) {
            foodLevel = tag.func_74762_e("foodLevel");
            foodTimer = tag.func_74762_e("foodTickTimer");
            foodSaturationLevel = tag.func_74760_g("foodSaturationLevel");
            foodExhaustionLevel = tag.func_74760_g("foodExhaustionLevel");
        }
    }

    public void func_75117_b(NBTTagCompound tag) {
        tag.func_74768_a("foodLevel", foodLevel);
        tag.func_74768_a("foodTickTimer", foodTimer);
        tag.func_74776_a("foodSaturationLevel", foodSaturationLevel);
        tag.func_74776_a("foodExhaustionLevel", foodExhaustionLevel);
    }

    public void func_75114_a(int food) {
        foodLevel = food;
    }

    public void func_75119_b(float saturation) {
        foodSaturationLevel = saturation;
    }

    public int func_75116_a() {
        return foodLevel;
    }

    public float func_75115_e() {
        return foodSaturationLevel;
    }
}
