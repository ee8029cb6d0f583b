// Stand-in for Forge 1.7.10's ClientChatReceivedEvent: posted on the Forge bus for each chat message the client receives.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.util.IChatComponent;

@Cancelable
public class ClientChatReceivedEvent extends Event {

    public IChatComponent message;

    public ClientChatReceivedEvent(IChatComponent message) {
        this.message = message;
    }
}
