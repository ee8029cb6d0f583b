// Stand-in for Minecraft 1.7.10's GuiGameOver: the death screen that the host opens when the client player dies.
package net.minecraft.client.gui;

import net.minecraft.util.StatCollector;

/** Its Respawn button, enabled after 20 ticks, asks the server for a new life; keys do nothing. */
public class GuiGameOver extends GuiScreen {

    private int ticks;

    @Override
    public void func_73866_w_() {
        GuiButton respawn = new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 4 + 72,
            StatCollector.func_74838_a("deathScreen.respawn"));
        respawn.field_146124_l = false;
        field_146292_n.add(respawn);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {}

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k != 0) return;
        field_146297_k.field_71439_g.func_71004_bE();
        field_146297_k.func_147108_a(null);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73876_c() {
        if (++ticks == 20) for (GuiButton button : field_146292_n) button.field_146124_l = true;
    }
}
