// Stand-in for Minecraft 1.7.10's GuiContainer: only what this mod calls.
package net.minecraft.client.gui.inventory;

import com.cleanroommc.modularui.core.mixins.early.minecraft.GuiContainerAccessor;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

// ModularUI's accessor mixin makes every GuiContainer a GuiContainerAccessor; the host applies only this mod's mixins.
public class GuiContainer extends GuiScreen implements GuiContainerAccessor {

    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    public Container field_147002_h;
    protected int field_147003_i;
    protected int field_147009_r;
    public Slot field_147006_u;

    public GuiContainer(Container container) {
        this.field_147002_h = container;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.field_146297_k.field_71439_g.field_71070_bA = this.field_147002_h;
        this.field_147003_i = (this.field_146294_l - this.field_146999_f) / 2;
        this.field_147009_r = (this.field_146295_m - this.field_147000_g) / 2;
    }

    // A frame of the screen (drawing does nothing here): the slot under the mouse becomes the hovered one.
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_147006_u = null;
        for (Slot slot : field_147002_h.field_75151_b) {
            int x = mouseX - field_147003_i - slot.field_75223_e, y = mouseY - field_147009_r - slot.field_75221_f;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) field_147006_u = slot;
        }
    }

    protected void func_146979_b(int mouseX, int mouseY) {}

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {}

    @Override
    public int getGuiLeft() {
        return field_147003_i;
    }

    @Override
    public int getGuiTop() {
        return field_147009_r;
    }

    @Override
    public int getXSize() {
        return field_146999_f;
    }

    @Override
    public int getYSize() {
        return field_147000_g;
    }
}
