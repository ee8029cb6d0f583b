// Stand-in for AE2's MEGuiTextField: only what this mod calls.
package appeng.client.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiTextField;

public class MEGuiTextField implements ITooltip {

    protected final GuiTextField field;
    protected int x;
    protected int y;
    protected int w;
    protected int h;
    private final String tooltip;

    public MEGuiTextField(int width, int height, String tooltip) {
        this.w = width;
        this.h = height;
        this.tooltip = tooltip;
        this.field = new GuiTextField(Minecraft.func_71410_x().field_71466_p, 0, 0, 0, 0);
        this.field.func_146185_a(false);
        this.setDimensionsAndColor();
    }

    protected void setDimensionsAndColor() {
        this.field.field_146209_f = this.x + 2;
        this.field.field_146210_g = this.y + 2;
        this.field.field_146218_h = this.w - 3;
        this.field.field_146219_i = this.h - 3;
    }

    public void onTextChange(String oldText) {}

    public String getText() {
        return this.field.func_146179_b();
    }

    public void setText(String text) {
        this.setText(text, false);
    }

    public void setText(String text, boolean ignoreTrigger) {
        String oldText = this.getText();
        this.field.func_146180_a(text);
        if (!ignoreTrigger) {
            this.onTextChange(oldText);
        }
    }

    public void setCursorPositionEnd() {
        this.field.func_146202_e();
    }

    public void setMaxStringLength(int size) {
        this.field.func_146203_f(size);
    }

    public void setFocused(boolean focus) {
        this.field.func_146195_b(focus);
    }

    public void mouseClicked(int xPos, int yPos, int button) {
        this.field.func_146192_a(xPos, yPos, button);
    }

    public boolean textboxKeyTyped(char keyChar, int keyID) {
        String oldText = this.getText();
        boolean handled = this.field.func_146201_a(keyChar, keyID);
        if (handled) {
            this.onTextChange(oldText);
        }
        return handled;
    }

    public boolean isMouseIn(int mouseX, int mouseY) {
        return mouseX >= this.x && mouseX < this.x + this.w && mouseY >= this.y && mouseY < this.y + this.h;
    }

    public boolean isFocused() {
        return this.field.func_146206_l();
    }

    /**
     * Only the inner game text field is drawn here, while AE2's field first draws its own
     * background and border around it.
     */
    public void drawTextBox() {
        this.field.func_146194_f();
    }

    public String getMessage() {
        return this.tooltip;
    }

    public int xPos() {
        return this.x;
    }

    public int yPos() {
        return this.y;
    }

    public int getWidth() {
        return this.w;
    }

    public int getHeight() {
        return this.h;
    }

    public boolean isVisible() {
        return this.field.func_146176_q();
    }
}
