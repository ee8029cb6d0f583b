// Stand-in for GregTech 5's ItemList: only what this mod calls.
package gregtech.api.enums;

import net.minecraft.item.ItemStack;

public enum ItemList {

    Tool_DataStick,
    MiningDroneUV,
    MiningDroneUHV,
    MiningDroneUEV,
    MiningDroneUIV,
    MiningDroneUMV,
    MiningDroneUXV,
    Electric_Pump_ZPM,
    Emitter_ZPM,
    Field_Generator_ZPM,
    Conveyor_Module_UEV,
    Electric_Motor_UEV,
    NuclearStar,
    Robot_Arm_UEV,
    UltraHighStrengthConcrete,
    Circuit_Integrated,
    Hatch_Input_ULV,
    Hatch_Input_LV,
    Hatch_Input_MV,
    Hatch_Input_HV,
    Hatch_Input_EV,
    Hatch_Input_IV,
    Hatch_Input_LuV,
    Hatch_Input_ZPM,
    Hatch_Input_UV,
    Hatch_Input_UHV,
    Hatch_Input_UEV,
    Hatch_Input_UIV,
    Hatch_Input_UMV,
    Hatch_Input_UXV,
    Hatch_Input_MAX,
    Hatch_Maintenance;

    private ItemStack mStack;

    public ItemList set(ItemStack stack) {
        mStack = stack == null ? null : stack.func_77946_l();
        return this;
    }

    public ItemStack get(long amount, Object... replacements) {
        if (mStack == null) {
            for (Object replacement : replacements) {
                // Here a replacement comes back with its own stack size, whereas GregTech's
                // ItemList sets it to the amount asked for.
                if (replacement instanceof ItemStack stack) return stack.func_77946_l();
            }
            return null;
        }
        ItemStack copy = mStack.func_77946_l();
        copy.field_77994_a = (int) amount;
        return copy;
    }

    public ItemStack getWithDamage(long amount, long damage) {
        ItemStack copy = get(amount);
        if (copy != null) copy.func_77964_b((int) damage);
        return copy;
    }

    public boolean isStackEqual(Object stack, boolean wildcard, boolean ignoreNBT) {
        if (!(stack instanceof ItemStack other) || mStack == null) return false;
        if (other.func_77973_b() != mStack.func_77973_b()) return false;
        if (!wildcard && other.func_77960_j() != mStack.func_77960_j()) return false;
        return ignoreNBT || ItemStack.func_77970_a(other, mStack);
    }
}
