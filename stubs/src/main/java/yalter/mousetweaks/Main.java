// Stand-in for MouseTweaks' Main: only its shift-drag tweak, which the host's mouse path hands each drag while the
// mod counts as present.
package yalter.mousetweaks;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Main {

    private static Slot last;

    /** With shift and the left button held, each slot the cursor enters is shift-clicked once. */
    public static void onMouseDrag(GuiContainer gui, int mouseX, int mouseY) {
        if (!Mouse.isButtonDown(0) || !(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT))) {
            last = null;
            return;
        }
        Slot slot = slotAt(gui, mouseX, mouseY);
        if (slot == null || slot == last) return;
        last = slot;
        if (slot.func_75216_d()) DeobfuscationLayer.windowClick(gui.field_147002_h.field_75152_c, slot.field_75222_d, 0, 1);
    }

    private static Slot slotAt(GuiContainer gui, int mouseX, int mouseY) {
        for (Slot slot : gui.field_147002_h.field_75151_b) {
            int x = mouseX - gui.getGuiLeft() - slot.field_75223_e, y = mouseY - gui.getGuiTop() - slot.field_75221_f;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }
}
