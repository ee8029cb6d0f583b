// Stand-in for AE2's TypeToggleButton: only what this mod calls.
package appeng.client.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

public class TypeToggleButton extends GuiButton implements ITooltip {

    private final ResourceLocation texture;
    private final IIcon icon;
    private final String name;
    private boolean enabled = true;

    public TypeToggleButton(int x, int y, ResourceLocation texture, IIcon icon, String name) {
        super(0, x, y, 8, 8, "");
        this.texture = texture;
        this.icon = icon;
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Drawing does nothing in this stub, while AE2's button draws its icon.
     */
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {}

    public String getMessage() {
        return this.name;
    }

    public int xPos() {
        return this.field_146128_h;
    }

    public int yPos() {
        return this.field_146129_i;
    }

    public int getWidth() {
        return 8;
    }

    public int getHeight() {
        return 8;
    }

    public boolean isVisible() {
        return this.field_146125_m;
    }
}
