// Stand-in for GregTech 5's GTUtility: only what this mod calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.ItemList;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.enums.Textures;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.objects.ItemData;

public class GTUtility {

    public record ItemId(Item item, int metaData) {}

    public static <T extends MetaTileEntity> List<T> validMTEList(List<T> metaTileEntities) {
        List<T> valid = new ArrayList<>();
        for (T mte : metaTileEntities) {
            if (mte != null && mte.isValid()) valid.add(mte);
        }
        return valid;
    }

    public static boolean areStacksEqual(ItemStack a, ItemStack b) {
        return a != null && b != null && a.func_77973_b() == b.func_77973_b()
            && a.func_77960_j() == b.func_77960_j() && ItemStack.func_77970_a(a, b);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static ItemStack copyAmountUnsafe(long amount, ItemStack stack) {
        if (stack == null) return null;
        ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = (int) Math.max(0, Math.min(Integer.MAX_VALUE, amount));
        return copy;
    }

    public static byte getTier(long voltage) {
        for (byte tier = 0; tier < GTValues.V.length; tier++) {
            if (voltage <= GTValues.V[tier]) return tier;
        }
        return (byte) (GTValues.V.length - 1);
    }

    public static int getCasingTextureIndex(Block block, int meta) {
        return Textures.BlockIcons.casingIndex(block, meta);
    }

    public static ItemStack getIntegratedCircuit(int config) {
        return ItemList.Circuit_Integrated.getWithDamage(1, config);
    }

    public static boolean isAnyIntegratedCircuit(ItemStack stack) {
        return stack != null && ItemList.Circuit_Integrated.isStackEqual(stack, true, true);
    }

    public static boolean isOre(ItemStack stack) {
        ItemData data = GTOreDictUnificator.getItemData(stack);
        return data != null && data.mPrefix == OrePrefixes.ore;
    }

    /**
     * This stub only moves an entity within its current dimension and returns false for any other
     * dimension, while GregTech's method also teleports across dimensions.
     */
    public static boolean moveEntityToDimensionAtCoords(Entity entity, int dimension, double x, double y, double z) {
        if (entity == null || entity.field_71093_bK != dimension) return false;
        entity.func_70107_b(x, y, z);
        return true;
    }
}
