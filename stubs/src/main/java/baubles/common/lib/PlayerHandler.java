// Stand-in for Baubles' PlayerHandler: only what this mod calls.
package baubles.common.lib;

import java.util.Map;
import java.util.WeakHashMap;

import baubles.common.container.InventoryBaubles;

import net.minecraft.entity.player.EntityPlayer;

public final class PlayerHandler {

    /**
     * Keyed by the player object here, unlike Baubles, which keys by player name.
     */
    private static final Map<EntityPlayer, InventoryBaubles> INVENTORIES = new WeakHashMap<>();

    private PlayerHandler() {}

    public static synchronized InventoryBaubles getPlayerBaubles(EntityPlayer player) {
        return INVENTORIES.computeIfAbsent(player, p -> {
            InventoryBaubles inventory = new InventoryBaubles(p);
            inventory.readNBT(p);
            return inventory;
        });
    }
}
