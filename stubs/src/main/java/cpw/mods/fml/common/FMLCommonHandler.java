// Stand-in for FML (Forge 1.7.10)'s FMLCommonHandler: only what this mod calls.
package cpw.mods.fml.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.relauncher.Side;

public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private final EventBus eventBus = new EventBus();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    /** The FML bus: ticks, input, player and network events. */
    public EventBus bus() {
        return eventBus;
    }

    /** The server's own threads are SERVER; every other thread is the client's. */
    public Side getEffectiveSide() {
        String name = Thread.currentThread().getName();
        return name.equals("Server thread") || name.startsWith("Netty Server IO") ? Side.SERVER : Side.CLIENT;
    }

    /** The container of a mod given by its id or its instance. */
    public ModContainer findContainerFor(Object mod) {
        if (mod instanceof ModContainer container) return container;
        if (mod instanceof String modid) return Loader.instance().getIndexedModList().get(modid);
        for (ModContainer container : Loader.instance().getActiveModList()) {
            if (container.getMod() == mod) return container;
        }
        return null;
    }

    public void firePlayerCraftingEvent(EntityPlayer player, ItemStack crafted, IInventory craftMatrix) {
        bus().post(new PlayerEvent.ItemCraftedEvent(player, crafted, craftMatrix));
    }
}
