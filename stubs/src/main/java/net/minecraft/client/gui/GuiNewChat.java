// Stand-in for Minecraft 1.7.10's GuiNewChat: only what this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.IChatComponent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Keeps the chat lines shown to the player and logs each one, as the game does. */
public class GuiNewChat extends Gui {

    private static final Logger logger = LogManager.getLogger();

    private final List<IChatComponent> chatLines = new ArrayList<>();

    public void func_146227_a(IChatComponent message) {
        chatLines.add(0, message);
        while (chatLines.size() > 100) chatLines.remove(chatLines.size() - 1);
        logger.info("[CHAT] " + message.func_150260_c());
    }
}
