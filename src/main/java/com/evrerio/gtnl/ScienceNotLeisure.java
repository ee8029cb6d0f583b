/*
 * Main mod class for sciencenotleisure. It hands every FML lifecycle event straight to the side's
 * proxy, which does the real work. It also owns the mod's network channel: registerPackets, called
 * from CommonProxy.preInit, creates the channel and binds each packet class to a fixed
 * discriminator and a receiving side. Client-bound packets go to proxy.handleClient, which does
 * nothing in CommonProxy and runs the packet in ClientProxy. Server-bound packets run against the
 * player whose connection delivered them. Client and server must list the same classes under the
 * same ids to understand each other.
 */
package com.evrerio.gtnl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.gtnllib.network.ClientboundPacket;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.packet.CelestweaveConcealPacket;
import com.evrerio.gtnl.common.packet.CelestweaveFireballPacket;
import com.evrerio.gtnl.common.packet.CelestweaveFlightPacket;
import com.evrerio.gtnl.common.packet.CelestweaveFxPacket;
import com.evrerio.gtnl.common.packet.CelestweaveKeyPacket;
import com.evrerio.gtnl.common.packet.CreativeScreenPacket;
import com.evrerio.gtnl.common.packet.DirePatternHandler;
import com.evrerio.gtnl.common.packet.DraconicArmorProjectionHitEffectPacket;
import com.evrerio.gtnl.common.packet.MiniTerminalRequestPacket;
import com.evrerio.gtnl.common.packet.MiniTerminalUpdatePacket;
import com.evrerio.gtnl.common.packet.NBTUpdatePacket;
import com.evrerio.gtnl.common.packet.OpenEquipmentGuiPacket;
import com.evrerio.gtnl.common.packet.OpenWirelessCardPacket;
import com.evrerio.gtnl.common.packet.PktPatternTermUploadPattern;
import com.evrerio.gtnl.common.packet.PortableInfinityChestSyncPacket;
import com.evrerio.gtnl.common.packet.PortalGunFavoritePacket;
import com.evrerio.gtnl.common.packet.PortalGunSelectPacket;
import com.evrerio.gtnl.common.packet.QuantumCraftConfirmPacket;
import com.evrerio.gtnl.common.packet.QuantumCraftingAvailabilityPacket;
import com.evrerio.gtnl.common.packet.QuantumCraftingModePacket;
import com.evrerio.gtnl.common.packet.RailgunBeamChainFxPacket;
import com.evrerio.gtnl.common.packet.RailgunBeamTogglePacket;
import com.evrerio.gtnl.common.packet.RailgunBeamUpdatePacket;
import com.evrerio.gtnl.common.packet.RailgunChargeCapPacket;
import com.evrerio.gtnl.common.packet.RailgunFireFxPacket;
import com.evrerio.gtnl.common.packet.RailgunRecoilFxPacket;
import com.evrerio.gtnl.common.packet.RecursivePatternQueryPacket;
import com.evrerio.gtnl.common.packet.RecursivePatternResultPacket;
import com.evrerio.gtnl.common.packet.RemoteDeviceOpenPacket;
import com.evrerio.gtnl.common.packet.RemoteDeviceRequestPacket;
import com.evrerio.gtnl.common.packet.SuperDualInterfaceFluidSyncPacket;
import com.evrerio.gtnl.common.packet.SwitchSuperDualInterfaceGuiPacket;
import com.evrerio.gtnl.common.packet.SwitchToCustomGuiPacket;
import com.evrerio.gtnl.common.packet.SyncCircuitNanitesPacket;
import com.evrerio.gtnl.common.packet.UniversalStorageBusActionPacket;
import com.evrerio.gtnl.common.packet.YogTerminalActionPacket;
import com.evrerio.gtnl.common.packet.YogTerminalStatePacket;
import com.evrerio.gtnl.common.packet.YogTerminalSyncPacket;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerAboutToStartEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

/**
 * guiFactory names the class FML loads to build this mod's config screen in the mods list.
 */
@Mod(
    modid = ScienceNotLeisure.MODID,
    name = ScienceNotLeisure.NAME,
    version = "1.0",
    guiFactory = "com.evrerio.gtnl.config.ConfigGuiFactory")
public class ScienceNotLeisure {

    public static final String MODID = "sciencenotleisure";
    public static final String NAME = "GTNotLeisure";

    public static final Logger LOG = LogManager.getLogger(NAME);

    /**
     * Stays null until registerPackets runs in pre-init, so nothing can send packets before then.
     */
    public static SimpleNetworkWrapper network;

    @Mod.Instance(MODID)
    public static ScienceNotLeisure instance;

    /**
     * FML fills this with a ClientProxy on the client and a CommonProxy on a dedicated server
     * before the first event handler below is called.
     */
    @SidedProxy(clientSide = "com.evrerio.gtnl.ClientProxy", serverSide = "com.evrerio.gtnl.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Each handler only forwards its event; which extra client steps run depends on the proxy
        // class FML injected.
        proxy.preInit(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init(event);
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        proxy.postInit(event);
    }

    @Mod.EventHandler
    public void loadComplete(FMLLoadCompleteEvent event) {
        proxy.loadComplete(event);
    }

    @Mod.EventHandler
    public void serverAboutToStart(FMLServerAboutToStartEvent event) {
        proxy.serverAboutToStart(event);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        proxy.serverStarting(event);
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        proxy.serverStopping(event);
    }

    /** Every packet once, discriminators in alphabetical order of class name. */
    static void registerPackets() {
        // The channel is named after the mod id and must exist before the registerMessage calls
        // made by the helpers below.
        network = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        // Ids run from 0 to 37 with no gaps and no repeats. Slotting a new class in by name shifts
        // every later id, so both sides must be built from the same list.
        registerClientbound(CelestweaveConcealPacket.class, 0);
        registerClientbound(CelestweaveFireballPacket.class, 1);
        registerClientbound(CelestweaveFlightPacket.class, 2);
        registerClientbound(CelestweaveFxPacket.class, 3);
        // Directions are mixed along the list; the helper that is called, not the id, decides
        // which side the handler lives on.
        registerServerbound(CelestweaveKeyPacket.class, 4);
        registerServerbound(CreativeScreenPacket.class, 5);
        registerServerbound(DirePatternHandler.class, 6);
        registerClientbound(DraconicArmorProjectionHitEffectPacket.class, 7);
        registerServerbound(MiniTerminalRequestPacket.class, 8);
        registerClientbound(MiniTerminalUpdatePacket.class, 9);
        registerServerbound(NBTUpdatePacket.class, 10);
        registerServerbound(OpenEquipmentGuiPacket.class, 11);
        registerServerbound(OpenWirelessCardPacket.class, 12);
        registerServerbound(PktPatternTermUploadPattern.class, 13);
        registerClientbound(PortableInfinityChestSyncPacket.class, 14);
        registerServerbound(PortalGunFavoritePacket.class, 15);
        registerServerbound(PortalGunSelectPacket.class, 16);
        // The two quantum crafting result packets go to the client, while the mode packet at 19 is
        // sent to the server.
        registerClientbound(QuantumCraftConfirmPacket.class, 17);
        registerClientbound(QuantumCraftingAvailabilityPacket.class, 18);
        registerServerbound(QuantumCraftingModePacket.class, 19);
        registerClientbound(RailgunBeamChainFxPacket.class, 20);
        registerServerbound(RailgunBeamTogglePacket.class, 21);
        registerClientbound(RailgunBeamUpdatePacket.class, 22);
        registerClientbound(RailgunChargeCapPacket.class, 23);
        registerClientbound(RailgunFireFxPacket.class, 24);
        registerClientbound(RailgunRecoilFxPacket.class, 25);
        // The recursive pattern query and result form a pair: the query is registered as
        // server-bound and the result as client-bound.
        registerServerbound(RecursivePatternQueryPacket.class, 26);
        registerClientbound(RecursivePatternResultPacket.class, 27);
        registerClientbound(RemoteDeviceOpenPacket.class, 28);
        registerServerbound(RemoteDeviceRequestPacket.class, 29);
        registerClientbound(SuperDualInterfaceFluidSyncPacket.class, 30);
        registerServerbound(SwitchSuperDualInterfaceGuiPacket.class, 31);
        registerServerbound(SwitchToCustomGuiPacket.class, 32);
        registerClientbound(SyncCircuitNanitesPacket.class, 33);
        registerServerbound(UniversalStorageBusActionPacket.class, 34);
        registerServerbound(YogTerminalActionPacket.class, 35);
        registerClientbound(YogTerminalStatePacket.class, 36);
        // The last id; registering the same class or id twice would break the one-to-one mapping
        // the list keeps.
        registerClientbound(YogTerminalSyncPacket.class, 37);
    }

    /**
     * Registers with Side.CLIENT, so the handler exists on the receiving client. The handler
     * defers to the proxy, which on the client runs the packet with the Minecraft instance.
     */
    private static <T extends ClientboundPacket> void registerClientbound(Class<T> type, int id) {
        network.registerMessage((T message, cpw.mods.fml.common.network.simpleimpl.MessageContext ctx) -> {
            proxy.handleClient(message);
            // Returning null means no reply message is sent back.
            return null;
        }, type, id, Side.CLIENT);
    }

    /**
     * Registers with Side.SERVER. The packet runs its own handleServer and is given the server
     * player entity of the connection it arrived on.
     */
    private static <T extends ServerboundPacket> void registerServerbound(Class<T> type, int id) {
        network.registerMessage((T message, cpw.mods.fml.common.network.simpleimpl.MessageContext ctx) -> {
            message.handleServer(ctx.getServerHandler().field_147369_b);
            // As with client-bound packets, null means no reply is sent.
            return null;
        }, type, id, Side.SERVER);
    }
}
