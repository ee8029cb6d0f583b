// Stand-in for AE2's GuiTabButton: only what this mod calls.
package appeng.client.gui.widgets;

import net.minecraft.client.gui.GuiButton;

public class GuiTabButton extends GuiButton implements ITooltip {

    private final String message;

    /**
     * Without an overridden draw, the game's plain button is drawn here instead of AE2's icon tab.
     */
    public GuiTabButton(int x, int y, String message) {
        super(0, x, y, 22, 22, "");
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public int xPos() {
        return this.field_146128_h;
    }

    public int yPos() {
        return this.field_146129_i;
    }

    public int getWidth() {
        return 22;
    }

    public int getHeight() {
        return 22;
    }

    public boolean isVisible() {
        return this.field_146125_m;
    }
}
