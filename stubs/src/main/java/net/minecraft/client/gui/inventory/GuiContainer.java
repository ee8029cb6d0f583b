// Stand-in for Minecraft 1.7.10's GuiContainer: only what this mod calls.
package net.minecraft.client.gui.inventory;

import codechicken.nei.guihook.GuiContainerManager;
import com.cleanroommc.modularui.core.mixins.early.minecraft.GuiContainerAccessor;
import cpw.mods.fml.common.Loader;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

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

    /**
     * A frame of the screen (drawing does nothing here): its background layer, its buttons, each slot's stack through
     * the screens' item renderer, the slot under the mouse becomes the hovered one, its foreground layer (moved to the
     * gui's corner), then the hovered stack's tooltip when the mouse holds nothing. With NEI loaded, its manager for
     * the screen pre-draws first, renders its objects after the foreground layer and draws the tooltip in vanilla's
     * place.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        GuiContainerManager nei = Loader.isModLoaded("NotEnoughItems") ? GuiContainerManager.getManager(this) : null;
        if (nei != null) nei.preDraw();
        func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        for (Slot s : field_147002_h.field_75151_b) func_146977_a(s);
        field_147006_u = slotAt(mouseX, mouseY);
        GL11.glPushMatrix();
        GL11.glTranslatef(field_147003_i, field_147009_r, 0.0F);
        func_146979_b(mouseX, mouseY);
        GL11.glPopMatrix();
        if (nei != null) {
            nei.renderObjects(mouseX, mouseY);
            nei.renderToolTips(mouseX, mouseY);
        } else if (field_146297_k.field_71439_g.field_71071_by.func_70445_o() == null && field_147006_u != null
            && field_147006_u.func_75216_d()) renderToolTip(field_147006_u.func_75211_c(), mouseX, mouseY);
    }

    /** A left or right click on a slot is a window click on it (shift held: a shift-click); outside the gui, a drop. */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (mouseButton != 0 && mouseButton != 1) return;
        Slot slot = slotAt(mouseX, mouseY);
        boolean outside = mouseX < field_147003_i || mouseY < field_147009_r || mouseX >= field_147003_i + field_146999_f
            || mouseY >= field_147009_r + field_147000_g;
        if (slot != null) func_146984_a(slot, slot.field_75222_d, mouseButton, func_146272_n() ? 1 : 0);
        else if (outside) func_146984_a(null, -999, mouseButton, 0);
    }

    /** The slot's stack, with its size and bar, at the slot's place in the gui. */
    protected void func_146977_a(Slot s) {
        if (!s.func_75216_d()) return;
        int x = field_147003_i + s.field_75223_e, y = field_147009_r + s.field_75221_f;
        field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), s.func_75211_c(), x, y);
        field_146296_j.func_77021_b(field_146289_q, field_146297_k.func_110434_K(), s.func_75211_c(), x, y);
    }

    protected boolean func_146981_a(Slot s, int mouseX, int mouseY) {
        int x = field_147003_i + s.field_75223_e, y = field_147009_r + s.field_75221_f;
        return mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17;
    }

    private Slot slotAt(int mouseX, int mouseY) {
        Slot slot = null;
        for (Slot s : field_147002_h.field_75151_b) {
            if (func_146981_a(s, mouseX, mouseY)) slot = s;
        }
        return slot;
    }

    protected void func_146984_a(Slot slot, int slotId, int mouseButton, int mode) {
        field_146297_k.field_71442_b.func_78753_a(field_147002_h.field_75152_c, slotId, mouseButton, mode,
            field_146297_k.field_71439_g);
    }

    /** Escape closes the window; a hotbar key over a slot swaps it with that hotbar slot. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.field_71439_g.func_71053_j();
        func_146983_a(keyCode);
    }

    /** With nothing on the mouse, a hotbar key over the hovered slot is a window click of mode 2 with its index. */
    protected boolean func_146983_a(int keyCode) {
        if (field_146297_k.field_71439_g.field_71071_by.func_70445_o() != null || field_147006_u == null) return false;
        for (int i = 0; i < 9; i++) {
            if (keyCode == field_146297_k.field_71474_y.field_151456_ac[i].func_151463_i()) {
                func_146984_a(field_147006_u, field_147006_u.field_75222_d, i, 2);
                return true;
            }
        }
        return false;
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
