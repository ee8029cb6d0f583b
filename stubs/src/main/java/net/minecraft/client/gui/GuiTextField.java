// Stand-in for Minecraft 1.7.10's GuiTextField: only what this mod calls.
package net.minecraft.client.gui;

public class GuiTextField extends Gui {

    private final FontRenderer fontRenderer;
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;
    private String text = "";
    private int maxStringLength = 32;
    private int cursorCounter;
    private boolean enableBackgroundDrawing = true;
    private boolean isFocused;
    private boolean visible = true;
    private int cursorPosition;
    private int selectionEnd;
    private int enabledColor = 14737632;

    public GuiTextField(FontRenderer font, int x, int y, int width, int height) {
        this.fontRenderer = font;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146178_a() {
        cursorCounter++;
    }

    public void func_146180_a(String value) {
        text = value.length() > maxStringLength ? value.substring(0, maxStringLength) : value;
        func_146202_e();
    }

    public String func_146179_b() {
        return text;
    }

    /**
     * Inserts the text exactly as given, unlike Minecraft, which first strips out characters that
     * chat does not allow.
     */
    public void func_146191_b(String value) {
        int start = Math.min(cursorPosition, selectionEnd);
        int end = Math.max(cursorPosition, selectionEnd);
        int room = maxStringLength - text.length() + (end - start);
        String insert = value.length() > room ? value.substring(0, Math.max(0, room)) : value;
        text = text.substring(0, start) + insert + text.substring(end);
        cursorPosition = selectionEnd = start + insert.length();
    }

    public void func_146202_e() {
        cursorPosition = selectionEnd = text.length();
    }

    public void func_146203_f(int length) {
        maxStringLength = length;
        if (text.length() > length) text = text.substring(0, length);
    }

    public void func_146193_g(int color) {
        enabledColor = color;
    }

    /**
     * Draws the field: its box (when it has one), the part of its text that fits with the cursor in view, and, while
     * focused, the cursor blinking: a bar between characters, an underscore at the end.
     */
    public void func_146194_f() {
        if (!visible) return;
        int x = field_146209_f, y = field_146210_g, width = field_146218_h;
        if (enableBackgroundDrawing) {
            func_73734_a(x - 1, y - 1, x + width + 1, y + field_146219_i + 1, 0xFFA0A0A0);
            func_73734_a(x, y, x + width, y + field_146219_i, 0xFF000000);
            x += 4;
            y += (field_146219_i - 8) / 2;
            width -= 8;
        }
        // The scroll offset is found anew from zero each frame in this stub, while Minecraft keeps
        // its scroll offset from frame to frame.
        int from = 0;
        while (fontRenderer.func_78256_a(text.substring(from, cursorPosition)) > width) from++;
        fontRenderer.func_78261_a(fontRenderer.func_78269_a(text.substring(from), width), x, y, enabledColor);
        // No selection is highlighted here, while Minecraft draws the selected span inverted.
        if (!isFocused || cursorCounter / 6 % 2 != 0) return;
        int cursorX = x + fontRenderer.func_78256_a(text.substring(from, cursorPosition));
        if (cursorPosition < text.length()) func_73734_a(cursorX, y - 1, cursorX + 1, y + 1 + fontRenderer.field_78288_b, 0xFFD0D0D0);
        else fontRenderer.func_78261_a("_", cursorX, y, enabledColor);
    }

    public boolean func_146206_l() {
        return isFocused;
    }

    public int func_146186_n() {
        return selectionEnd;
    }

    public void func_146199_i(int position) {
        selectionEnd = Math.max(0, Math.min(position, text.length()));
    }

    public void func_146185_a(boolean enabled) {
        enableBackgroundDrawing = enabled;
    }

    public boolean func_146176_q() {
        return visible;
    }

    public void func_146195_b(boolean focused) {
        if (focused && !isFocused) cursorCounter = 0;
        isFocused = focused;
    }

    /**
     * Focus always follows the click in this stub, while Minecraft changes it only when the field
     * may lose focus.
     */
    public void func_146192_a(int mouseX, int mouseY, int button) {
        boolean inside = mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h
            && mouseY >= field_146210_g && mouseY < field_146210_g + field_146219_i;
        func_146195_b(inside);
        if (isFocused && button == 0) {
            int offset = mouseX - field_146209_f - (enableBackgroundDrawing ? 4 : 0);
            setCursorPosition(fontRenderer.func_78269_a(text, offset).length());
        }
    }

    public boolean func_146201_a(char typed, int keyCode) {
        if (!isFocused) return false;
        switch (typed) {
            case 1 -> {
                func_146202_e();
                selectionEnd = 0;
                return true;
            }
            case 3 -> {
                GuiScreen.func_146275_d(selectedText());
                return true;
            }
            case 22 -> {
                func_146191_b(clipboard());
                return true;
            }
            case 24 -> {
                GuiScreen.func_146275_d(selectedText());
                func_146191_b("");
                return true;
            }
            default -> {}
        }
        boolean shift = GuiScreen.func_146272_n();
        switch (keyCode) {
            // Ctrl makes no difference to Backspace, Delete or the arrow keys here, while in
            // Minecraft Ctrl makes them delete or move by whole words.
            case 14 -> deleteFromCursor(-1);
            case 211 -> deleteFromCursor(1);
            case 199 -> {
                if (shift) func_146199_i(0);
                else setCursorPosition(0);
            }
            case 207 -> {
                if (shift) func_146199_i(text.length());
                else func_146202_e();
            }
            case 203 -> {
                if (shift) func_146199_i(selectionEnd - 1);
                else setCursorPosition(selectionEnd - 1);
            }
            case 205 -> {
                if (shift) func_146199_i(selectionEnd + 1);
                else setCursorPosition(selectionEnd + 1);
            }
            default -> {
                if (typed < 32 || typed == 127 || typed == '\u00a7') return false;
                func_146191_b(Character.toString(typed));
            }
        }
        return true;
    }

    private void deleteFromCursor(int direction) {
        if (selectionEnd != cursorPosition) {
            func_146191_b("");
            return;
        }
        int target = Math.max(0, Math.min(text.length(), cursorPosition + direction));
        int start = Math.min(cursorPosition, target);
        int end = Math.max(cursorPosition, target);
        text = text.substring(0, start) + text.substring(end);
        cursorPosition = selectionEnd = start;
    }

    private void setCursorPosition(int position) {
        cursorPosition = Math.max(0, Math.min(position, text.length()));
        selectionEnd = cursorPosition;
    }

    private String selectedText() {
        return text.substring(Math.min(cursorPosition, selectionEnd), Math.max(cursorPosition, selectionEnd));
    }

    private static String clipboard() {
        try {
            Object data = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
                .getData(java.awt.datatransfer.DataFlavor.stringFlavor);
            return data instanceof String value ? value : "";
        } catch (Exception e) {
            return "";
        }
    }
}
