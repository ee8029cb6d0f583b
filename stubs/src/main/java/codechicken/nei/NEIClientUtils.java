// Stand-in for NEI's NEIClientUtils: only what this mod calls.
package codechicken.nei;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;

public final class NEIClientUtils {

    private NEIClientUtils() {}

    public static ItemStack getHeldItem() {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft.field_71439_g == null ? null : minecraft.field_71439_g.field_71071_by.func_70445_o();
    }

    public static void gl2DRenderContext(Runnable render) {
        // Runs with no GL state change, unlike NEI, which sets up 2D rendering first.
        render.run();
    }

    public static String cropText(FontRenderer font, String text, int width) {
        if (font.func_78256_a(text) <= width) return text;
        String ellipsis = "...";
        int room = width - font.func_78256_a(ellipsis);
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (font.func_78256_a(out.toString() + c) > room) break;
            out.append(c);
        }
        return out + ellipsis;
    }
}
