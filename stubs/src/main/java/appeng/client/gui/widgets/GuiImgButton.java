// Stand-in for AE2's GuiImgButton: only what this mod calls.
package appeng.client.gui.widgets;

import appeng.api.config.Settings;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.Minecraft;

public class GuiImgButton extends GuiButton implements ITooltip {

    private final Enum<?> buttonSetting;
    private Enum<?> currentValue;
    private boolean halfSize;

    public GuiImgButton(int x, int y, Enum<?> idx, Enum<?> val) {
        super(0, 0, 16, "");
        this.buttonSetting = idx;
        this.currentValue = val;
        this.field_146128_h = x;
        this.field_146129_i = y;
        this.field_146120_f = 16;
        this.field_146121_g = 16;
    }

    public void setVisibility(boolean vis) {
        this.field_146125_m = vis;
        this.field_146124_l = vis;
    }

    public void setEnabled(boolean enabled) {
        this.field_146124_l = enabled;
    }

    public void setHalfSize(boolean halfSize) {
        this.halfSize = halfSize;
        this.field_146120_f = halfSize ? 8 : 16;
        this.field_146121_g = halfSize ? 8 : 16;
    }

    public Settings getSetting() {
        return (Settings) this.buttonSetting;
    }

    private int getIconIndex() {
        return this.currentValue == null ? 255 : this.currentValue.ordinal();
    }

    public void set(Enum<?> e) {
        if (this.currentValue != e) {
            this.currentValue = e;
        }
    }

    /**
     * Drawing does nothing in this stub, while AE2's button draws the icon for its current value.
     */
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {}

    /**
     * The tooltip here is only the enum names of the setting and value, while AE2's button gives
     * translated text.
     */
    public String getMessage() {
        return this.buttonSetting == null || this.currentValue == null ? null
            : this.buttonSetting.name() + ": " + this.currentValue.name();
    }

    public int xPos() {
        return this.field_146128_h;
    }

    public int yPos() {
        return this.field_146129_i;
    }

    public int getWidth() {
        return this.field_146120_f;
    }

    public int getHeight() {
        return this.field_146121_g;
    }

    public boolean isVisible() {
        return this.field_146125_m;
    }
}
