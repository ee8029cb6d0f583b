// Stand-in for AE2's VirtualMEPinSlot: only what this mod calls.
package appeng.client.gui.slots;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.client.me.ItemRepo;
import appeng.core.localization.ColorUtils;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class VirtualMEPinSlot extends VirtualMEMonitorableSlot {

    private final boolean craftingSlot;

    public VirtualMEPinSlot(int x, int y, ItemRepo repo, int slotIndex, Predicate<IAEStackType<?>> typeFilter,
        boolean craftingSlot) {
        super(x, y, repo, slotIndex, typeFilter);
        this.craftingSlot = craftingSlot;
    }

    /** Under each pin its section's tint, crafting pins' or player pins'. */
    public static void drawSlotsBackground(VirtualMEPinSlot[] slots, Minecraft mc, float z) {
        for (VirtualMEPinSlot slot : slots) {
            ColorUtils tint = slot.craftingSlot ? ColorUtils.craftingPinSlotBackground : ColorUtils.playerPinSlotBackground;
            Gui.func_73734_a(slot.x - 1, slot.y - 1, slot.x + 17, slot.y + 17, tint.getColor());
        }
    }

    @Override
    public IAEStack<?> getAEStack() {
        IAEStack<?> stack = this.repo.getAEPin(this.slotIndex);
        return stack != null && this.typeFilter.test(stack.getStackType()) ? stack : null;
    }

    public boolean isCraftingSlot() {
        return this.craftingSlot;
    }
}
