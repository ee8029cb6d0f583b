// Stand-in for AE2's VirtualMESlot: only what this mod calls.
package appeng.client.gui.slots;

import appeng.api.storage.data.IAEStack;
import appeng.client.render.StackSizeRenderer;
import appeng.core.AEConfig;

import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;

import org.joml.Vector3f;

public abstract class VirtualMESlot {

    protected final int x;
    protected final int y;
    protected final int slotIndex;
    protected boolean hidden;
    protected boolean showAmount = true;
    protected boolean showAmountAlways;
    /**
     * The setters store these two flags, but this stub's drawing never reads them. AE2's slots use
     * them to mark a craftable stack with text or an icon.
     */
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

    /**
     * The stack through the screens' item renderer, with its bar, where the slot's place lands under the transform in
     * force (a ModularUI 2 widget's), then its amount when the slot shows one: above 0, or always.
     */
    public void drawStackAndOverlay(Minecraft mc, int mouseX, int mouseY) {
        IAEStack<?> stack = this.getAEStack();
        if (this.hidden || stack == null) return;
        ItemStack item = stack.getItemStackForNEI();
        if (item != null) {
            Vector3f at = ModularGuiContext.onScreen(this.x, this.y);
            RenderItem render = GuiScreen.field_146296_j;
            render.func_82406_b(mc.field_71466_p, mc.func_110434_K(), item, Math.round(at.x), Math.round(at.y));
            render.func_77021_b(mc.field_71466_p, mc.func_110434_K(), item, Math.round(at.x), Math.round(at.y));
        }
        if (this.showAmount && (stack.getStackSize() > 0 || this.showAmountAlways)) {
            StackSizeRenderer.drawStackSize(this.x, this.y, Long.toString(stack.getStackSize()), mc.field_71466_p,
                AEConfig.instance.getTerminalFontSize());
        }
    }
}
