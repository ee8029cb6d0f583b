// Stand-in for AE2's GuiAeButton: only what this mod calls.
package appeng.client.gui.widgets;

import net.minecraft.client.gui.GuiButton;

public class GuiAeButton extends GuiButton implements ITooltip {

    private final String tootipString;

    public GuiAeButton(int id, int xPosition, int yPosition, int width, int height, String displayString,
        String tootipString) {
        super(id, xPosition, yPosition, width, height, displayString);
        this.tootipString = tootipString;
    }

    public String getMessage() {
        return this.tootipString;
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
