// Stand-in for Minecraft 1.7.10's GuiIngame: only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiIngame extends Gui {

    private final GuiNewChat persistantChatGUI = new GuiNewChat();
    private String recordPlaying = "";
    private int recordPlayingUpFor;
    private boolean recordIsPlaying;

    /**
     * The game keeps this Minecraft to draw the HUD; the stub ignores it.
     */
    public GuiIngame(Minecraft minecraft) {}

    public GuiNewChat func_146158_b() {
        return persistantChatGUI;
    }

    public void func_110326_a(String text, boolean isPlaying) {
        this.recordPlaying = text;
        this.recordPlayingUpFor = 60;
        this.recordIsPlaying = isPlaying;
    }
}
