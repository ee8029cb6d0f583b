// Stand-in for GregTech 5's MTEHatchOutputBus: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.item.ItemStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public class MTEHatchOutputBus extends MTEHatch {

    public MTEHatchOutputBus(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, Math.min(16, (tier + 1) * (tier + 1)), new String[0]);
    }

    public MTEHatchOutputBus(String name, int tier, int slots, String[] description, ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchOutputBus(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
    }

    /** How many more of this stack the bus can take. */
    public int spaceFor(ItemStack stack) {
        int space = 0;
        for (ItemStack slot : mInventory) {
            if (slot == null) space += stack.func_77976_d();
            else if (sameItem(slot, stack)) space += Math.max(0, slot.func_77976_d() - slot.field_77994_a);
        }
        return space;
    }

    /** Stores as much of the stack as fits and returns the amount stored. */
    public int store(ItemStack stack) {
        int left = stack.field_77994_a;
        for (int i = 0; i < mInventory.length && left > 0; i++) {
            ItemStack slot = mInventory[i];
            if (slot != null && sameItem(slot, stack)) {
                int moved = Math.min(left, slot.func_77976_d() - slot.field_77994_a);
                if (moved > 0) {
                    slot.field_77994_a += moved;
                    left -= moved;
                }
            }
        }
        for (int i = 0; i < mInventory.length && left > 0; i++) {
            if (mInventory[i] == null) {
                ItemStack placed = stack.func_77946_l();
                placed.field_77994_a = Math.min(left, stack.func_77976_d());
                mInventory[i] = placed;
                left -= placed.field_77994_a;
            }
        }
        return stack.field_77994_a - left;
    }

    private static boolean sameItem(ItemStack a, ItemStack b) {
        return a.func_77973_b() == b.func_77973_b() && a.func_77960_j() == b.func_77960_j()
            && ItemStack.func_77970_a(a, b);
    }
}
