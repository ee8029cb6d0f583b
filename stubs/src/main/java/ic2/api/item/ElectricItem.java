// Stand-in for the IC2 API's ElectricItem: only what this mod calls.
package ic2.api.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class ElectricItem {

    /**
     * Filled here from the start with an NBT-based manager; in the IC2 API this field is null
     * until IC2 itself sets it.
     */
    public static IElectricItemManager manager = new NbtManager();

    private ElectricItem() {}

    private static final class NbtManager implements IElectricItemManager {

        private static IElectricItemManager special(ItemStack stack) {
            return stack.func_77973_b() instanceof ISpecialElectricItem item ? item.getManager(stack) : null;
        }

        private static NBTTagCompound tag(ItemStack stack) {
            NBTTagCompound tag = stack.func_77978_p();
            if (tag == null) {
                tag = new NBTTagCompound();
                stack.func_77982_d(tag);
            }
            return tag;
        }

        @Override
        public double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
            IElectricItemManager special = special(stack);
            if (special != null) return special.charge(stack, amount, tier, ignoreTransferLimit, simulate);
            if (!(stack.func_77973_b() instanceof IElectricItem item) || amount <= 0 || tier < item.getTier(stack)) return 0;
            double room = item.getMaxCharge(stack) - getCharge(stack);
            double moved = Math.max(0, Math.min(room, ignoreTransferLimit ? amount : Math.min(amount, item.getTransferLimit(stack))));
            if (!simulate && moved > 0) tag(stack).func_74780_a("charge", getCharge(stack) + moved);
            return moved;
        }

        @Override
        public double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit,
            boolean externally, boolean simulate) {
            IElectricItemManager special = special(stack);
            if (special != null) return special.discharge(stack, amount, tier, ignoreTransferLimit, externally, simulate);
            if (!(stack.func_77973_b() instanceof IElectricItem item) || amount <= 0 || tier < item.getTier(stack)) return 0;
            if (externally && !item.canProvideEnergy(stack)) return 0;
            double moved = Math.max(0, Math.min(getCharge(stack), ignoreTransferLimit ? amount : Math.min(amount, item.getTransferLimit(stack))));
            if (!simulate && moved > 0) tag(stack).func_74780_a("charge", getCharge(stack) - moved);
            return moved;
        }

        @Override
        public double getCharge(ItemStack stack) {
            IElectricItemManager special = special(stack);
            if (special != null) return special.getCharge(stack);
            NBTTagCompound tag = stack.func_77978_p();
            return tag == null ? 0 : tag.func_74769_h("charge");
        }

        @Override
        public boolean canUse(ItemStack stack, double amount) {
            return getCharge(stack) >= amount;
        }

        @Override
        public boolean use(ItemStack stack, double amount, EntityLivingBase entity) {
            if (!canUse(stack, amount)) return false;
            discharge(stack, amount, Integer.MAX_VALUE, true, false, false);
            return true;
        }

        @Override
        public void chargeFromArmor(ItemStack stack, EntityLivingBase entity) {}

        /**
         * Gives null here; IC2's manager returns the stack's charge as tooltip text.
         */
        @Override
        public String getToolTip(ItemStack stack) {
            return null;
        }
    }
}
