// Stand-in for AE2's AEBaseGui: only what this mod calls.
package appeng.client.gui;

import appeng.client.gui.slots.VirtualMEPhantomSlot;
import appeng.client.gui.slots.VirtualMESlot;
import appeng.client.gui.widgets.GuiScrollbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

public abstract class AEBaseGui extends GuiContainer {

    private static boolean switchingGuis;
    private final List<VirtualMESlot> virtualSlots = new ArrayList<>();
    private GuiScrollbar myScrollBar;

    public AEBaseGui(Container container) {
        super(container);
    }

    public static void setSwitchingGuis(boolean switchingGuis) {
        AEBaseGui.switchingGuis = switchingGuis;
    }

    public int getGuiLeft() {
        return this.field_147003_i;
    }

    public int getGuiTop() {
        return this.field_147009_r;
    }

    public int getYSize() {
        return this.field_147000_g;
    }

    public FontRenderer getFontRenderer() {
        return this.field_146289_q;
    }

    protected GuiScrollbar getScrollBar() {
        return this.myScrollBar;
    }

    protected void setScrollBar(GuiScrollbar myScrollBar) {
        this.myScrollBar = myScrollBar;
    }

    protected void registerVirtualSlots(VirtualMESlot... slots) {
        Collections.addAll(this.virtualSlots, slots);
    }

    /**
     * A click on a virtual slot goes to the slot, with the stack the player holds on the mouse; a right click on a
     * button presses it as a left one.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        for (VirtualMESlot slot : this.virtualSlots) {
            if (slot instanceof VirtualMEPhantomSlot phantom
                && slot.isHovered(mouseX - this.field_147003_i, mouseY - this.field_147009_r)) {
                phantom.handleMouseClicked(this.field_146297_k.field_71439_g.field_71071_by.func_70445_o(), mouseButton);
                return;
            }
        }
        for (GuiButton button : this.field_146292_n) {
            if (mouseButton == 1 && button.func_146116_c(this.field_146297_k, mouseX, mouseY)) {
                super.func_73864_a(mouseX, mouseY, 0);
                return;
            }
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    /**
     * Draws nothing in this stub; AE2's draws the message as a tooltip at the given position.
     */
    public void drawTooltip(int x, int y, String message) {}

    public abstract void drawFG(int offsetX, int offsetY, int mouseX, int mouseY);

    public abstract void drawBG(int offsetX, int offsetY, int mouseX, int mouseY);

    protected void func_146979_b(int mouseX, int mouseY) {
        this.drawFG(this.field_147003_i, this.field_147009_r, mouseX, mouseY);
    }

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        this.drawBG(this.field_147003_i, this.field_147009_r, mouseX, mouseY);
    }
}
