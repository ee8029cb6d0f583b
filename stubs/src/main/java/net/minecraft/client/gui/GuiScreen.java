// Stand-in for Minecraft 1.7.10's GuiScreen: only what this mod calls.
package net.minecraft.client.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {

    /** The item renderer the screens draw stacks with. */
    public static RenderItem field_146296_j = new RenderItem();

    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    protected FontRenderer field_146289_q;

    public static boolean func_146272_n() {
        return Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT));
    }

    public static boolean func_146271_m() {
        return Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL));
    }

    public static void func_146275_d(String text) {
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        } catch (Exception ignored) {
        }
    }

    public void func_146280_a(Minecraft minecraft, int width, int height) {
        this.field_146297_k = minecraft;
        this.field_146289_q = minecraft.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Pre(this))) {
            field_146292_n.clear();
            func_73866_w_();
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this));
    }

    public void func_73866_w_() {}

    /** A frame of the screen at the mouse: its buttons are drawn (the stand-in GL draws nothing). */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : new ArrayList<>(field_146292_n)) button.func_146112_a(field_146297_k, mouseX, mouseY);
    }

    public void func_146281_b() {}

    public void func_73876_c() {}

    public boolean func_73868_f() {
        return true;
    }

    protected void func_146284_a(GuiButton button) {}

    /** The current mouse event, in this screen's coordinates: a press or a release. */
    public void func_146274_d() {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) func_73864_a(x, y, button);
        else if (button != -1) func_146286_b(x, y, button);
    }

    /** The current key event: a key going down is typed with its character. */
    public void func_146282_l() {
        if (Keyboard.getEventKeyState()) func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    /** A left click presses the enabled, visible button under the mouse. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        if (mouseButton != 0) return;
        for (GuiButton button : new ArrayList<>(field_146292_n)) {
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) func_146284_a(button);
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int mouseButton) {}

    /** Escape closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
        }
    }

    /** The stack's tooltip lines, the first in its rarity's colour and the rest grey, drawn at the mouse. */
    protected void renderToolTip(ItemStack stack, int x, int y) {
        List<String> lines = stack.func_82840_a(field_146297_k.field_71439_g, field_146297_k.field_71474_y.field_82882_x);
        for (int i = 0; i < lines.size(); i++) {
            lines.set(i, (i == 0 ? stack.func_77973_b().func_77613_e(stack).field_77937_e : EnumChatFormatting.GRAY) + lines.get(i));
        }
        drawHoveringText(lines, x, y, field_146289_q);
    }

    /** Each line with shadow, right of and above the mouse (kept on the screen), the first set apart from the rest. */
    public void drawHoveringText(List<?> textLines, int x, int y, FontRenderer font) {
        if (textLines.isEmpty()) return;
        int width = 0;
        for (Object line : textLines) width = Math.max(width, font.func_78256_a((String) line));
        int left = x + 12, top = y - 12, height = 8 + (textLines.size() > 1 ? 2 + (textLines.size() - 1) * 10 : 0);
        if (left + width > field_146294_l) left -= 28 + width;
        if (top + height + 6 > field_146295_m) top = field_146295_m - height - 6;
        for (int i = 0; i < textLines.size(); i++) {
            font.func_78261_a((String) textLines.get(i), left, top, -1);
            top += i == 0 ? 12 : 10;
        }
    }
}
