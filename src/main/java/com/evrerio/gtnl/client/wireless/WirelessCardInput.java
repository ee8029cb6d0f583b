package com.evrerio.gtnl.client.wireless;

import com.cleanroommc.modularui.screen.ModularScreen;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.OpenWirelessCardPacket;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

/** Key bindings of the wireless card; both are unbound until the player sets them. */
@SideOnly(Side.CLIENT)
public class WirelessCardInput {

    private static final String CATEGORY = "key.categories.gtnl";
    private static final KeyBinding OPEN = new KeyBinding("key.gtnl.wireless_card.open", 0, CATEGORY);
    private static final KeyBinding VISUALISATION = new KeyBinding(
        "key.gtnl.wireless_card.visualisation",
        0,
        CATEGORY);

    public static void register() {
        ClientRegistry.registerKeyBinding(OPEN);
        ClientRegistry.registerKeyBinding(VISUALISATION);
        FMLCommonHandler.instance()
            .bus()
            .register(new WirelessCardInput());
        MinecraftForge.EVENT_BUS.register(new WirelessCardInput());
    }

    /** Whether the code is the visualisation key; mouse buttons arrive as their code minus 100. */
    public static boolean visualisationKey(int keyCode) {
        return keyCode != 0 && keyCode == VISUALISATION.func_151463_i();
    }

    @SubscribeEvent
    public void keyInput(InputEvent.KeyInputEvent event) {
        // The card screen opens from the world only, never over another screen.
        if (OPEN.func_151468_f() && Minecraft.func_71410_x().field_71462_r == null) {
            ScienceNotLeisure.network.sendToServer(new OpenWirelessCardPacket());
        }
    }

    /** Server messages for the card screen (gtnl.wireless.gui.*) also reach it while it is open. */
    @SubscribeEvent
    public void chat(ClientChatReceivedEvent event) {
        ModularScreen screen = ModularScreen.getCurrent();
        if (event.message instanceof ChatComponentTranslation message
            && message.func_150268_i().startsWith(WirelessCardGui.KEY_PREFIX)
            && screen != null && screen.getMainPanel() instanceof WirelessCardGui gui) gui.receive(message);
    }

    /** The blocks the card highlights are drawn with the world. */
    @SubscribeEvent
    public void renderWorld(RenderWorldLastEvent event) {
        WirelessWorldHighlight.render(event.partialTicks);
    }
}
