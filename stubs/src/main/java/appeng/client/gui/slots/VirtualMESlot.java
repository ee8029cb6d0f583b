// Stand-in for AE2's VirtualMESlot: only what this mod calls.
package appeng.client.gui.slots;

import appeng.api.storage.data.IAEStack;

import java.util.List;

import net.minecraft.client.Minecraft;

public abstract class VirtualMESlot {

    protected final int x;
    protected final int y;
    protected final int slotIndex;
    protected boolean hidden;
    protected boolean showAmount = true;
    protected boolean showAmountAlways;
    protected boolean showCraftableText;
    protected boolean showCraftableIcon;

    protected VirtualMESlot(int x, int y, int slotIndex) {
        this.x = x;
        this.y = y;
        this.slotIndex = slotIndex;
    }

    public abstract IAEStack<?> getAEStack();

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getSlotIndex() {
        return this.slotIndex;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHovered(int mouseX, int mouseY) {
        return !this.hidden && mouseX >= this.x && mouseX < this.x + 16 && mouseY >= this.y && mouseY < this.y + 16;
    }

    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
    }

    public void setShowAmountAlways(boolean showAmountAlways) {
        this.showAmountAlways = showAmountAlways;
    }

    public void setShowCraftableText(boolean showCraftableText) {
        this.showCraftableText = showCraftableText;
    }

    public void setShowCraftableIcon(boolean showCraftableIcon) {
        this.showCraftableIcon = showCraftableIcon;
    }

    public void addTooltip(List<String> lines) {
        IAEStack<?> stack = this.getAEStack();
        if (stack != null) {
            lines.add(stack.getDisplayName());
            if (this.showAmount && stack.getStackSize() > 0) {
                lines.add(Long.toString(stack.getStackSize()));
            }
        }
    }

    public void drawStackAndOverlay(Minecraft mc, int mouseX, int mouseY) {}
}
